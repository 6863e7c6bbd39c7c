/*
 * Serves school data through two requests on the school-side API service: a lookup by school name
 * and a fetch of the full list. Both return a list of SchoolEntity wrapped in a BaseResponse. Gson
 * and Application arrive by field injection and are dropped in onDestroy.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newszys.mvp.contract.ChooseSchoolContract;
import com.belsario.newszys.mvp.model.api.service.BelsaRioApiService;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class ChooseSchoolModel extends BaseModel implements ChooseSchoolContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public ChooseSchoolModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Clears the injected references after the base cleanup, so any later code that reads them on
     * this instance gets null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseResponse<List<SchoolEntity>>> getSchoolList(String schoolName) {
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).getSchoolList(schoolName);
    }

    @Override
    public Observable<BaseResponse<List<SchoolEntity>>> getAllSchoolList() {
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).getAllSchoolList();
    }
}
