/*
 * Loads the list of past versions for an id, always for the Android platform, and passes the view
 * the list, an empty notice or an error message. The call runs on the io scheduler, retries once
 * after a one-second delay, delivers on the main thread and ends with the view's lifecycle.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newszys.mvp.contract.VersionIntroduceContract;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

@ActivityScope
public class VersionIntroducePresenter extends BasePresenter<VersionIntroduceContract.Model, VersionIntroduceContract.View> {
    /**
     * Only the subscriber in getHistoryVersion reads this; the other two fields are kept until
     * onDestroy clears them.
     */
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private AppManager mAppManager;

    @Inject
    public VersionIntroducePresenter(VersionIntroduceContract.Model model, VersionIntroduceContract.View rootView
            , RxErrorHandler handler, Application application, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mAppManager = appManager;
    }


    /**
     * The platform argument is fixed to "Android", so callers choose only the id.
     */
    public void getHistoryVersion(String xxid){
        mModel.getVersionList(xxid,"Android").subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1,1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<ZfVersionInfo>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<ZfVersionInfo>> listBaseResponse) {
                        // A null or empty list is sent to getListEmpty, not treated as an error.
                        if(listBaseResponse.getData()!=null && !listBaseResponse.getData().isEmpty()){
                            mRootView.getVersionListSuc(listBaseResponse.getData());
                        }else{
                            mRootView.getListEmpty();
                        }
                    }

                    // super.onError is not called here, so the failure reaches only the view and
                    // not the shared error handler.
                    @Override
                    public void onError(Throwable t) {
                        mRootView.getVersionListFailed(t.getMessage());
                    }
                });
    }
    @Override
    public void onDestroy() {
        // The base teardown runs first, then the injected references are released.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mApplication = null;
    }
}
