/*
 * Fetches the current version record for an id and reports it to the version check view, with a
 * loading indicator shown while the request is active. The request runs on the io scheduler with
 * one delayed retry, its results arrive on the main thread, and the subscription is tied to the
 * view's lifecycle.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newszys.mvp.contract.VersionCheckContract;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

/**
 * 版本检测页面
 *
 */
@ActivityScope
public class VersionCheckPresenter extends BasePresenter<VersionCheckContract.Model, VersionCheckContract.View> {
    /**
     * Used only by the subscriber in getCurrentVersion; mApplication and mAppManager are stored
     * here and cleared in onDestroy but not otherwise read.
     */
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private AppManager mAppManager;

    @Inject
    public VersionCheckPresenter(VersionCheckContract.Model model, VersionCheckContract.View rootView
            , RxErrorHandler handler, Application application, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mAppManager = appManager;
    }

    /**
     * Loading is shown once at subscription and hidden in doFinally, which runs after success,
     * after error or on disposal, so the indicator is cleared in every case.
     */
    public void getCurrentVersion(String xxId){
        mModel.getCurrentVersion(xxId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mRootView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        mRootView.hideLoading();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse<ZfVersionInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<ZfVersionInfo> zfVersionInfoBaseResponse) {
                        // Null data is reported through the failure callback with a fixed message
                        // rather than as success.
                        if(zfVersionInfoBaseResponse.getData()!=null){
                            mRootView.getCurrentVersionSuc(zfVersionInfoBaseResponse.getData());
                        }else{
                            mRootView.getCurrentVersionFailed("数据获取为空");
                        }
                    }

                    // super.onError is not called, so the shared error handler is bypassed and
                    // only the view is told.
                    @Override
                    public void onError(Throwable t) {
                        mRootView.getCurrentVersionFailed(t.getMessage());
                    }
                });
    }



    @Override
    public void onDestroy() {
        // References are cleared after the base teardown so the presenter keeps no Application or
        // AppManager.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mApplication = null;
    }
}
