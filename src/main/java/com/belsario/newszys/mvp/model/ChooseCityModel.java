/*
 * Supplies a paged city list by passing the page size and page number to the school-side API
 * service that the repository manager returns. Gson and Application are set by field injection
 * after construction and cleared in onDestroy.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newszys.mvp.contract.ChooseCityContract;
import com.belsario.newszys.mvp.model.api.service.BelsaRioApiService;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.CityInfo;

import io.reactivex.Observable;

import javax.inject.Inject;

@ActivityScope
public class ChooseCityModel extends BaseModel implements ChooseCityContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public ChooseCityModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<CityInfo>> getCityList(int size, int cPage) {
        // size and cPage go to the service unchanged, so paging bounds are whatever the caller
        // sends. The service's Observable is returned with no scheduler or mapping added here.
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).getCityList(size, cPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }
}
