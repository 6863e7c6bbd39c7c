/*
 * Loads a city list for the chooser screen and reports the outcome to the view. getCityList hands
 * its two integers to the model. The request runs on the io scheduler, retries on error, then
 * delivers on the main thread while bound to the view's lifecycle. A response code of 0 sends the
 * data to the view's success callback; any other code, or a stream error, goes to the failure
 * callback with a message.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newszys.mvp.contract.ChooseCityContract;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.CityInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

@ActivityScope
public class ChooseCityPresenter extends BasePresenter<ChooseCityContract.Model, ChooseCityContract.View> {

    /**
     * Handed to each ErrorHandleSubscriber created in requestData and cleared in onDestroy.
     */
    private RxErrorHandler mErrorHandler = null;

    @Inject
    public ChooseCityPresenter(ChooseCityContract.Model model, ChooseCityContract.View rootView ,RxErrorHandler errorHandler,ImageLoader imageLoader
            ,Application application, AppManager appManager) {
        super(model, rootView);
        mErrorHandler=errorHandler;
    }
    public void getCityList(int rid,int type){
        requestData(rid,type);
    }

    private void requestData(int rid,int type) {
        // RetryWithDelay(2, 2) resubscribes up to two more times, two seconds apart, before an
        // error reaches onError. bindToLifecycle disposes the stream when the view's lifecycle
        // ends, so no callbacks arrive after that.
        this.mModel.getCityList(rid,type)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(2, 2))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<CityInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<CityInfo> cityInfoBaseResponse) {
                        // Only code 0 counts as success. For example, code 1 with msg "x" calls
                        // getCityListFailed("x").
                        if (cityInfoBaseResponse.getCode() == 0) {
                            mRootView.getCityListSuccess(cityInfoBaseResponse.getData());
                        } else {
                            mRootView.getCityListFailed(cityInfoBaseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError is not called, so the injected RxErrorHandler does not see
                        // this error. The view gets only the throwable's message, which may be
                        // null.
                        mRootView.getCityListFailed(e.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class has done its own teardown.
        this.mErrorHandler = null;
    }
}
