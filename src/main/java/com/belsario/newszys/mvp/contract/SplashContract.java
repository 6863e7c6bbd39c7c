/*
 * Declares the splash screen's MVP pair. The Model offers a token login from a parameter Map, a
 * profile fetch, a device-info upload and a school lookup, each as an RxJava Observable. On login
 * the View receives the access token and user id, or a Throwable on error, and it has success and
 * failed callbacks for the school lookup and the device upload. The View also exposes its Activity
 * and RxPermissions.
 */
package com.belsario.newszys.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;

import java.util.Map;

public interface SplashContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        Activity getActivity();

        RxPermissions getRxPermissions();

        /**
         * Receives both the access token and the user id, the same shape as
         * HomeContract.View.loginSuccess.
         */
        void loginSuccess(String accessToken,String userId);

        void loginThrowable(Throwable throwable);

        void getSchoolInfoSuccess(SchoolEntity item);

        void getSchoolInfoFailed(String message);

        void uploadDeviceInfoSuccess(DeviceResponseInfo info);

        void uploadDeviceInfoFailed(String message);

    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {
        Observable<ResponseAccessToken> getLoginToken(Map<String, String> map);

        Observable<ResponseUser> loginProfle(String userStr, String  Token);

        Observable<DeviceResponseInfo> uploadDeviceInfo(String tokenInfo,String strUpdateInfo,String person,String mContext,String userInfo,String allVersion);

        Observable<BaseResponse<SchoolEntity>> getSchoolInfo(String appId, boolean isTheFirst);

    }
}
