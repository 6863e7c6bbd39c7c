package com.belsario.newszys.mvp.model.api.service;

import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.CityInfo;
import com.belsario.newszys.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * ================================================
 * 平台的接口
 * <p>
 * ================================================
 */
public interface BelsaRioApiService {

    // 获取当前最新版本信息
    @GET("api/currentVersion/{schoolId}/{sysType}")
    @Headers("Domain-Name: belsaRio")
    Observable<BaseResponse<ZfVersionInfo>> getCurrentVersion(@Path("schoolId") String schoolId, @Path("sysType") String sysType);

    // 获取历史版本信息
    @GET("api/version/history/{schoolId}/{sysType}")
    @Headers("Domain-Name: belsaRio")
    Observable<BaseResponse<List<ZfVersionInfo>>> getHistoryVersion(@Path("schoolId") String schoolId, @Path("sysType") String sysType);

    // 获取学校信息
    @GET("api/appConfig/{schoolId}")
    @Headers("Domain-Name: belsaRio")
    Observable<BaseResponse<SchoolEntity>> getSchoolInfo(@Path("schoolId") String schoolId);

    // 根据省市名获取学校列表
    @GET("api/schoolList")
    @Headers("Domain-Name: belsaRio")
    Observable<BaseResponse<List<SchoolEntity>>> getSchoolList(@Query("cityName") String city);

    // 获取所有学校列表
    @GET("api/schoolListByName")
    @Headers("Domain-Name: belsaRio")
    Observable<BaseResponse<List<SchoolEntity>>> getAllSchoolList();

    //获取省市列表
    @GET("api/cityList")
    @Headers("Domain-Name: belsaRio")
    Observable<BaseResponse<CityInfo>> getCityList(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * 发送收集信息
     */
    @FormUrlEncoded
    @Headers("Domain-Name: belsaRio")
    @POST("api/collect/device")
    Observable<DeviceResponseInfo> uploadDeviceInfo(@Field("schoolId") String schoolId,
                                                    @Field("deviceId") String deviceId,
                                                    @Field("deviceName") String deviceName,
                                                    @Field("systemType") String systemType,
                                                    @Field("systemVersion") String systemVersion,
                                                    @Field("softVersion") String softVersion);

    /**
     * 下载最新版本
     */
    @Streaming
    @GET
    Observable<ResponseBody> downLoad(@Header("Content-Range") String header, @Url String url);
}
