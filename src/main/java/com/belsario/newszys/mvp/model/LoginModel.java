/*
 * Collects the login screen's network calls: third-party login with an mh token, getWxQQId lookup
 * by open id, origin and login token requests, profile fetch, push-client login, navigation list,
 * version check, device info upload and school info. Each method takes the common or the
 * school-side API service from the repository manager and returns its Observable with nothing
 * added. The order of the login steps is left to the caller. Gson and Application are injected as
 * fields and cleared in onDestroy.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newszys.mvp.contract.LoginContract;
import com.belsario.newszys.mvp.model.api.service.CommonApiService;
import com.belsario.newszys.mvp.model.api.service.BelsaRioApiService;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.NavigateResponse;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.WxQQEntity;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class LoginModel extends BaseModel implements LoginContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public LoginModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<OriginLoginOne> getThirdLoginWithMh(String mhToken) {
        // The mh token is the only input. The reply is OriginLoginOne, the same type
        // getOriginLoginToken returns, so both login paths end in one result shape.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).thirdLoginWithMh(mhToken);
    }

    @Override
    public Observable<NavigateResponse> getTotalNavigateList(String access_token) {
        // The access token is a plain argument rather than part of a map, so the caller needs a
        // token in hand before asking for the navigation list.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getTotalNavigateList(access_token);
    }

    @Override
    public Observable<OriginLoginOne> getOriginLoginToken(Map<String, String> map) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getOriginToken(map);
    }

    @Override
    public Observable<BaseResponse<ZfVersionInfo>> getCurrentVersionInfo(String appVersion) {
        // The platform value is fixed to "Android", the same as in HomeModel's version request.
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).getCurrentVersion(appVersion, "Android");
    }

    @Override
    public Observable<DeviceResponseInfo> uploadDeviceInfo(String system_version, String model, String app_version, String device_id, String android_push_id, String channel_id) {
        // The six strings are forwarded in the order received. All are Strings, so swapping two
        // would compile yet send the wrong values; keep the argument order aligned with the
        // service method.
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).uploadDeviceInfo(system_version, model, app_version, device_id, android_push_id, channel_id);
    }

    @Override
    public Observable<BaseResponse<SchoolEntity>> getSchoolInfo(String schoolId, boolean pullToRefresh) {
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).getSchoolInfo(schoolId);
    }

    @Override
    public Observable<GeTuiLoginEntity> getuiLogin(String clientId, String userId) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getuiLogin(clientId, userId);
    }

    @Override
    public Observable<ResponseAccessToken> getLoginToken(Map<String, String> map) {
        // The token map is passed through as built by the caller, with no keys added or checked
        // here.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getLoginToken(map);
    }

    @Override
    public Observable<WxQQEntity> getWxQQId(String openId) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getWxQQId(openId);
    }

    @Override
    public Observable<ResponseUser> loginProfle(String accessToken, String userId) {
        // Reaches the same service method as HomeModel.loginProfile and needs both the access
        // token and the user id.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).loginProfile(accessToken, userId);
    }
}
