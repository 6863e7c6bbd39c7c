/*
 * Fetches the current app version info for the version check screen through the Retrofit service
 * held by the repository manager, always tagging the request with the platform string "Android".
 * Gson and Application are field-injected after construction and cleared in onDestroy.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newszys.mvp.contract.VersionCheckContract;
import com.belsario.newszys.mvp.model.api.service.BelsaRioApiService;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import javax.inject.Inject;

@ActivityScope
public class VersionCheckModel extends BaseModel implements VersionCheckContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public VersionCheckModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    /**
     * 检测更新
     */
    @Override
    public Observable<BaseResponse<ZfVersionInfo>> getCurrentVersion(String versionCode) {
        // The platform argument is fixed here, so callers supply only the version code and cannot
        // query another platform.
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class)
                .getCurrentVersion(versionCode, "Android");
    }


    /**
     * Base cleanup runs before the injected references are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }
}
