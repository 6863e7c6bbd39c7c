/*
 * Saves and deletes entries of a user's navigation list and fetches an origin login token, each
 * through one call on the common API service. The model has no injected fields, so onDestroy runs
 * only the base cleanup.
 */
package com.belsario.newszys.mvp.model;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newszys.mvp.contract.HomeEditContract;
import com.belsario.newszys.mvp.model.api.service.CommonApiService;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.SaveResponse;

import io.reactivex.Observable;

import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class HomeEditModel extends BaseModel implements HomeEditContract.Model {

    @Inject
    public HomeEditModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<SaveResponse> saveUserNavigateList(String navigateId, String userId) {
        // Both ids pass to the service as given, and its SaveResponse Observable is returned with
        // no threading added here.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).saveUserNavigateList(navigateId, userId);
    }

    @Override
    public Observable<SaveResponse> deleteUserNavigateList(String navigateId) {
        // Deletion sends only the navigation id. The user id is not part of this request, unlike
        // the save call.
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).deleteUserNavigateList(navigateId);
    }

    @Override
    public Observable<OriginLoginOne> getOriginLoginToken(Map<String, String> map) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getOriginToken(map);
    }


}
