package com.belsario.newszys.mvp.model.api.service;

import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.NavigateResponse;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SaveResponse;
import com.belsario.newszys.mvp.model.entity.SchoolInfoResponse;
import com.belsario.newszys.mvp.model.entity.WxQQEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * ================================================
 * 通用api接口
 * <p/>
 */
public interface CommonApiService {

    // 移动登陆地址模块
    //移动端账号+密码登陆
    @FormUrlEncoded
    @POST("mobile/userLogin")
    @Headers("Domain-Name: local_url")
    Observable<String> getFeatureUserLogin(@Field("username") String username,
                                           @Field("password") String password);
    //人脸录入
    @FormUrlEncoded
    @POST("mobile/firstfeature")
    @Headers("Domain-Name: local_url")
    Observable<String> getFirstFeature(@Field("username") String username,
                                       @Field("ImageToBase64") String image);

    //人脸删除
    @FormUrlEncoded
    @POST("mobile/deleteFeature")
    @Headers("Domain-Name: local_url")
    Observable<String> getFaceUserDelete(@Field("username") String username);


    //人脸登陆
    @FormUrlEncoded
    @POST("mobile/featureCompare")
    @Headers("Domain-Name: local_url")
    Observable<String> getFaceUserLogin(@Field("username") String username,
                                            @Field("ImageToBase64") String image,
                                            @Field("mobileBT") String mobileBT);


    //移动端获取token
    @FormUrlEncoded
    @POST("mobile/getAccessToken")
    @Headers("Domain-Name: login_url")
    Observable<ResponseAccessToken> getLoginToken(@FieldMap Map<String, String> accountMap);

    //刷新token
    @FormUrlEncoded
    @Headers("Domain-Name: login_url")
    @POST("mobile/refresh_token")
    Observable<ResponseAccessToken> refreshAccessToken(@Field("access_token") String access_token,
                                                       @Field("mobileBT") String mobileBT);

    //验证token
    @FormUrlEncoded
    @POST("mobile/validate_token")
    @Headers("Domain-Name: login_url")
    Observable<ResponseAccessToken> validateAccessToken(@Field("access_token") String access_token,
                                                        @Field("mobileBT") String mobileBT);

    //根据token 获取用户信息
    @FormUrlEncoded
    @POST("mobile/profileUser")
    @Headers("Domain-Name: login_url")
    Observable<ResponseUser> loginProfile(@Field("access_token") String access_token,
                                          @Field("mobileBT") String mobileBT);

    //获取个推登陆的信息
    @FormUrlEncoded
    @POST("api/zfMobile/saveIMEI")
    @Headers("Domain-Name: school_common")
    Observable<GeTuiLoginEntity> getuiLogin(@Field("account") String account,
                                            @Field("sjsbh") String deviceId);


    //微信登陆获取clientID
    @FormUrlEncoded
    @POST("mobile/getAppid")
    @Headers("Domain-Name: login_url")
    Observable<WxQQEntity> getWxQQId(@Field("clientId") String clientId);

    //第三方登陆，根据userSecret获取本系统的token
    @Headers("Domain-Name: school_custom")
    @POST("api/ydkpbj/getUserToken")
    Observable<OriginLoginOne> thirdLoginWithMh(@Header("userSecret") String userSecret);

    /*
    ********************************************************
    原生首页模块
    ********************************************************
     */
    //获取全部导航列表 --- ZFMobileToken 用户TOken
    @Headers("Domain-Name: school_custom")
    @POST("api/ydkpbj/getNagivateData")
    Observable<NavigateResponse> getTotalNavigateList(@Header("ZFMobileToken") String token);

    //删除常用导航 --- ZFMobileToken 用户TOken
    @Headers("Domain-Name: school_custom")
    @POST("api/ydkpbj/delete/userNagivate")
    Observable<SaveResponse> deleteUserNavigateList(@Header("ZFMobileToken") String token);

    //保存常用导航 --- ZFMobileToken 用户TOken
    @FormUrlEncoded
    @Headers("Domain-Name: school_custom")
    @POST("api/ydkpbj/save/userNagivate")
    Observable<SaveResponse> saveUserNavigateList(@Header("ZFMobileToken") String token,
                                                  @Field("yhdhnr") String yhdhnr);


    // 学校信息
    @Headers("Domain-Name: school_custom")
    @GET("api/ydkpbj/getBasicdata")
    Observable<SchoolInfoResponse> getNewSchoolInfo();

    // 原生账号密码登陆
    @FormUrlEncoded
    @Headers("Domain-Name: school_custom")
    @POST("api/ydkpbj/getToken")
    Observable<OriginLoginOne> getOriginToken( @FieldMap Map<String, String> accountMap);
}
