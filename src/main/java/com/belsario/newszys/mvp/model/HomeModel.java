/*
 * Holds the home screen's network calls: school info, current app version, APK download, and a
 * token chain of origin token, login token, validation, refresh, profile and push-client login.
 * Each method picks the school-side or the common API service from the repository manager and
 * returns its Observable unchanged. Callers therefore decide threading and the order of the token
 * steps. Gson and Application are field-injected after construction and cleared in onDestroy.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newszys.mvp.contract.HomeContract;
import com.belsario.newszys.mvp.model.api.service.CommonApiService;
import com.belsario.newszys.mvp.model.api.service.BelsaRioApiService;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

@ActivityScope
public class HomeModel extends BaseModel implements HomeContract.Model {

    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public HomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<SchoolEntity>> getSchoolInfo(String schoolId, boolean pullToRefresh) {
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).getSchoolInfo(schoolId);
    }

    @Override
    public Observable<BaseResponse<ZfVersionInfo>> getCurrentVersionInfo(String appVersion) {
        // The platform argument is fixed to the literal "Android", so callers pass only the
        // version string.
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).getCurrentVersion(appVersion, "Android");
    }

    @Override
    public Observable<OriginLoginOne> getOriginLoginToken(Map<String, String> map) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getOriginToken(map);
    }

    @Override
    public Observable<ResponseBody> downLoadApk(String url, String range) {
        // The range string is sent next to the URL. The result is a raw ResponseBody, so the
        // caller reads and stores the bytes itself, and nothing here writes them anywhere.
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).downLoad(url, range);
    }

    @Override
    public Observable<ResponseAccessToken> validateAccessToken(String accessToken, String userId) {
        // Validation and refresh both return ResponseAccessToken, so a caller can handle a
        // refreshed token with the same code as a checked one.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).validateAccessToken(accessToken, userId);
    }

    @Override
    public Observable<ResponseAccessToken> refreshAccessToken(String refreshAccessToken, String userId) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).refreshAccessToken(refreshAccessToken, userId);
    }

    @Override
    public Observable<ResponseAccessToken> getLoginToken(Map<String, String> map) {
        // The map of request values is built by the caller and passed through untouched, so its
        // keys must already match what the service expects.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getLoginToken(map);
    }

    @Override
    public Observable<ResponseUser> loginProfile(String accessToken, String userId) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).loginProfile(accessToken, userId);
    }

    @Override
    public Observable<GeTuiLoginEntity> getuiLogin(String clientId, String userId) {
        // The client id and user id are passed in that order. Both are Strings, so swapping them
        // would still compile.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getuiLogin(clientId, userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }
}
