/*
 * Declares the login screen's MVP pair. The View drives the form, with password visibility, cursor
 * position, keyboard animations and reads of the typed user name and password. It also receives
 * the results of the Model's requests: getWxQQId, several token logins, profile, device upload,
 * push registration, school info, version info and the navigation template. Every Model method
 * returns an RxJava Observable. Results reach the View mostly through paired success and failure
 * callbacks, and loginThrowable takes a raw Throwable.
 */
package com.belsario.newszys.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.NavigateData;
import com.belsario.newszys.mvp.model.entity.NavigateResponse;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.WxQQEntity;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.Map;

public interface LoginContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        Activity getActivity();

        RxPermissions getRxPermissions();

        void initAllView();

        void initListener();
        // 成功获取服务器模板
        void getNavigateListSuccess(NavigateData list);
        // 获取模板失败
        void getNavigateListFailure(String message);

        void hidePassWord();

        void showPassWord();

        void login(String userName, String password);

        void setCursorPosition();

        void showKeyBoardCloseAnim();

        void showKeyBoardExpandAnim();

        void getWxQQIdSuccess(WxQQEntity entity);

        void getWxQQIdFailed(String message);

        void loginModifySuccess(String token);

        void loginThrowable(Throwable throwable);

        void getSchoolInfoSuccess(SchoolEntity item);

        void getSchoolInfoFailed(String message);

        void uploadDeviceInfoSuccess(DeviceResponseInfo info);

        void uploadDeviceInfoFailed(String message);

        void loginWithRegisterPhone(String phone, String password, String token);

        void showAuthorPicDialog();

        void loginForeverSuccess(String access, String userName);

        void loginForeverFailure(String message);

        /**
         * These two read the current form values, so credentials can be fetched without touching
         * the view's widgets directly.
         */
        String getCurrentUserName();

        String getCurrentPassWord();

        void loginOriginSuccess(String token, String m);

        void loginOriginThirdSuccess(String token);

        void pushGeTuiSuccess(GeTuiLoginEntity entity);

        void pushGeTuiFailed(String message);

        void getCurrentVersionSuccess(ZfVersionInfo unit);

        void getCurrentVersionFailed(String message);

        void pushGetuiToService(String access, String clientID);

    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {

        Observable<WxQQEntity> getWxQQId(String code);

        Observable<OriginLoginOne> getThirdLoginWithMh(String token);

        /**
         * Both token calls take a Map of request parameters but yield different entities,
         * ResponseAccessToken and OriginLoginOne, so callers must handle the two result types
         * separately.
         */
        Observable<ResponseAccessToken> getLoginToken(Map<String, String> map);

        Observable<OriginLoginOne> getOriginLoginToken(Map<String, String> map);

        Observable<ResponseUser> loginProfle(String userStr, String  Token);

        /**
         * Takes six String parameters in a fixed order, so the compiler cannot catch swapped
         * arguments. SplashContract declares the same call with its fifth parameter named userInfo
         * rather than userName.
         */
        Observable<DeviceResponseInfo> uploadDeviceInfo(String tokenInfo,String strUpdateInfo,String person,String mContext,String userName,String allVersion);

        Observable<GeTuiLoginEntity> getuiLogin(String access,String clientId);

        Observable<BaseResponse<SchoolEntity>> getSchoolInfo(String appId, boolean isTheFirst);

        Observable<BaseResponse<ZfVersionInfo>> getCurrentVersionInfo(String zys);

        Observable<NavigateResponse> getTotalNavigateList(String access_token);
    }
}
