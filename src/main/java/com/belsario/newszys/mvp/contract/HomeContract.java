/*
 * Declares the main screen's MVP pair, which covers token refresh and validation, version checks,
 * APK download, login, school lookup and push registration. Each Model method returns an RxJava
 * Observable of a response entity. Most View callbacks come in success and failed pairs that
 * report the outcome of one such request. Two login callbacks carry a Flutter
 * MethodChannel.Result, so the reply to a call from the Flutter side can be sent through the view
 * once the native request finishes.
 */
package com.belsario.newszys.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

public interface HomeContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        Activity getActivity();

        RxPermissions getRxPermissions();

        void refreshTokenSuc();

        void refreshTokenFailed();

        void getCurrentVersionSuccess(ZfVersionInfo unit);

        void getCurrentVersionFailed(String message);

        void loginSuccess(String token,String userId);

        /**
         * The pending Flutter call's Result travels with the access token, so the view can answer
         * that call. The failure variant below carries only the Result.
         */
        void loginOriginSuccess(String access, MethodChannel.Result result);

        void loginOriginFailure(MethodChannel.Result result);

        void loginThrowable(Throwable throwable);

        void getSchoolInfoSuccess(SchoolEntity item);

        void getSchoolInfoFailed(String message);

        void validateAccessTokenSuccess();

        void validateAccessTokenFailed();

        void pushGeTuiSuccess(GeTuiLoginEntity entity);

        void pushGeTuiFailed(String message);

    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {
        /**
         * The argument order differs between these two calls: refreshAccessToken takes token then
         * sysId, while validateAccessToken takes sysId then token. Both are Strings, so a swap
         * compiles without error.
         */
        Observable<ResponseAccessToken> refreshAccessToken(String token,String sysId);
        Observable<ResponseAccessToken> validateAccessToken(String sysId,String token);
        // 判断当前最新
        Observable<BaseResponse<ZfVersionInfo>> getCurrentVersionInfo(String versionStr);
        //下载APK
        Observable<ResponseBody> downLoadApk(String appId, String mid);
        // 获取用户信息
        Observable<ResponseUser> loginProfile(String userStr, String  Token);

        Observable<ResponseAccessToken> getLoginToken(Map<String, String> map);

        Observable<OriginLoginOne> getOriginLoginToken(Map<String, String> map);

        Observable<GeTuiLoginEntity> getuiLogin(String access,String clientId);

        Observable<BaseResponse<SchoolEntity>> getSchoolInfo(String appId,boolean isTheFirst);
    }
}
