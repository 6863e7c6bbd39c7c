/*
 * Data layer for the splash screen: each method asks the repository manager for a Retrofit service
 * interface and returns that service's Observable. School info is the exception: it is routed
 * through the RxCache layer with one entry per school id, and a flag can force a refresh. The
 * injected Gson and Application fields are set after construction and cleared in onDestroy, so
 * they hold values only between injection and destruction.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newszys.mvp.contract.SplashContract;
import com.belsario.newszys.mvp.model.api.cache.CommonCache;
import com.belsario.newszys.mvp.model.api.service.CommonApiService;
import com.belsario.newszys.mvp.model.api.service.BelsaRioApiService;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;

import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class SplashModel extends BaseModel implements SplashContract.Model {
    /**
     * Set by field injection after the constructor runs; null before that and again after
     * onDestroy.
     */
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;


    @Inject
    public SplashModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * All six strings reach the upload endpoint in the same order, with no checks or changes.
     */
    @Override
    public Observable<DeviceResponseInfo> uploadDeviceInfo(String mANDROIDID, String mPHONEINFO,
                                                           String mCONFIGS, String mCOMPATIBLITY, String mCARRIER, String channel) {
        return mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class).uploadDeviceInfo(mANDROIDID, mPHONEINFO,
                mCONFIGS, mCOMPATIBLITY, mCARRIER, channel);
    }

    /**
     * 获取学校信息
     */
    @Override
    public Observable<BaseResponse<SchoolEntity>> getSchoolInfo(String xxId, boolean update) {
        // Observable.just wraps the network Observable itself, not its result, so that flatMap can
        // hand the unsubscribed request to the cache, which decides whether to run it.
        return Observable.just(mRepositoryManager.obtainRetrofitService(BelsaRioApiService.class)
                .getSchoolInfo(xxId))
                .flatMap(new Function<Observable<BaseResponse<SchoolEntity>>,
                        ObservableSource<BaseResponse<SchoolEntity>>>() {
                    @Override
                    public ObservableSource<BaseResponse<SchoolEntity>> apply(
                            Observable<BaseResponse<SchoolEntity>> baseResponseObservable)
                            throws Exception {
                        // DynamicKey(xxId) keeps a separate cached reply per school id.
                        // EvictDynamicKey(true) drops only that id's entry, so the request goes to
                        // the network again; false lets a stored reply be served. For example,
                        // getSchoolInfo("12", true) refreshes the entry for "12" and leaves other
                        // ids alone.
                        return mRepositoryManager.obtainCacheService(CommonCache.class)
                                .getSchoolInfo(baseResponseObservable, new DynamicKey(xxId),
                                        new EvictDynamicKey(update))
                                .map(new Function<Reply<BaseResponse<SchoolEntity>>, BaseResponse<SchoolEntity>>() {
                                    @Override
                                    public BaseResponse<SchoolEntity> apply(Reply<BaseResponse<SchoolEntity>> reply) throws Exception {
                                        // Unwraps the RxCache Reply, so callers get the plain
                                        // response without knowing whether it came from the cache
                                        // or the network.
                                        return reply.getData();
                                    }
                                });
                    }
                });
    }

    /**
     * The map is sent as given; building its keys and values is up to the caller.
     */
    @Override
    public Observable<ResponseAccessToken> getLoginToken(Map<String, String> map) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class).getLoginToken(map);
    }

    /**
     * Both auth parameters go unchanged to the profile endpoint of the common service.
     */
    @Override
    public Observable<ResponseUser> loginProfle(String userAuthParam, String userInfoAuthParam) {
        return mRepositoryManager.obtainRetrofitService(CommonApiService.class)
                .loginProfile(userAuthParam, userInfoAuthParam);
    }

    /**
     * Base cleanup runs first; afterwards any use of mGson or mApplication sees null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }


}
