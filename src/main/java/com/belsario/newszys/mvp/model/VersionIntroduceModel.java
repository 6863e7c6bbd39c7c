/*
 * Loads the list of past app versions for a date range from the Retrofit service obtained through
 * the repository manager, and returns that Observable unchanged. Gson and Application are
 * field-injected after construction and set back to null in onDestroy.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newszys.mvp.contract.VersionIntroduceContract;
import com.belsario.newszys.mvp.model.api.service.BelsaRioApiService;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class VersionIntroduceModel extends BaseModel implements VersionIntroduceContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public VersionIntroduceModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * 获取历史版本列表
     */
    @Override
    public Observable<BaseResponse<List<ZfVersionInfo>>> getVersionList(String startDate, String endDate) {
        // Both dates are passed through as strings without parsing or checking. Their format, and
        // whether the start comes before the end, are left to the caller and the server.
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class)
                .getHistoryVersion(startDate, endDate);
    }


    /**
     * Base cleanup runs before the injected references are cleared; after this both fields read as
     * null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }
}
