/*
 * Fetches schools for the chooser screen and reports the results to the view. It can fetch either
 * the full list or a list filtered by a keyword string. Both requests take the same path: the
 * model's observable runs on the io scheduler, retries on error, switches to the main thread and
 * is tied to the view's lifecycle. Both requests report to the same two view callbacks, so the
 * view cannot tell which one answered. Stream errors are mapped by exception type to fixed
 * user-facing messages rather than passed through, and onDestroy clears the four stored
 * dependencies.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.google.gson.JsonParseException;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newszys.mvp.contract.ChooseSchoolContract;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import retrofit2.HttpException;

import org.apache.http.ParseException;
import org.json.JSONException;

@ActivityScope
public class ChooseSchoolPresenter extends BasePresenter<ChooseSchoolContract.Model, ChooseSchoolContract.View> {

    /**
     * Passed to each ErrorHandleSubscriber built by the two request methods.
     */
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    /**
     * The parameter order is view then model, the reverse of the base constructor, which is why
     * super receives them swapped.
     */
    @Inject
    public ChooseSchoolPresenter(ChooseSchoolContract.View rootView, ChooseSchoolContract.Model model, RxErrorHandler mErrorHandler, Application mApplication, AppManager mAppManager, ImageLoader mImageLoader) {
        super(model, rootView);
        this.mErrorHandler = mErrorHandler;
        this.mApplication = mApplication;
        this.mImageLoader = mImageLoader;
        this.mAppManager = mAppManager;


    }

    /**
     * Takes no filter. It uses the same retry (two retries, two seconds apart) and lifecycle
     * binding as requestData.
     */
    public void getAllSchoolList() {
        this.mModel.getAllSchoolList()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(2, 2))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<SchoolEntity>>>(mErrorHandler) {

                    @Override
                    public void onNext(BaseResponse<List<SchoolEntity>> schoolEntity) {
                        // Code 0 means success and passes the list, which may be empty, to the
                        // view. Any other code passes the server's msg instead.
                        if (schoolEntity.getCode() == 0) {
                            mRootView.getSchoolListSuccess(schoolEntity.getData());
                        } else {
                            mRootView.getSchoolListFailed(schoolEntity.getMsg());
                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        // The checks run top to bottom and the first match wins. For example, a
                        // SocketTimeoutException fails the first four tests and gets the timeout
                        // message, while something like a NullPointerException falls through to
                        // the generic message. super.onError is not called, so the injected
                        // RxErrorHandler never sees these errors.
                        if (t instanceof ConnectException) {
                            mRootView.getSchoolListFailed("网络连接异常,当前网络环境是否正常");
                        } else if (t instanceof SSLHandshakeException) {
                            mRootView.getSchoolListFailed("网络证书验证失败!");
                        } else if (t instanceof JSONException || t instanceof JsonParseException || t instanceof ParseException) {
                            mRootView.getSchoolListFailed("数据出错啦,请稍后再试!");
                        } else if (t instanceof HttpException) {
                            mRootView.getSchoolListFailed("网络错误,请稍后再试!");
                        } else if (t instanceof SocketTimeoutException) {
                            mRootView.getSchoolListFailed("网络连接超时,当前服务器是否已启用");
                        } else {
                            mRootView.getSchoolListFailed("未知错误,请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Public entry point for keyword search; the keyword reaches the model unchanged.
     */
    public void getSchoolList(String schoolKeyWords){
        requestData(schoolKeyWords);
    }

    private void requestData(String schoolKeyWords) {
        this.mModel.getSchoolList(schoolKeyWords)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(2, 2))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<SchoolEntity>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<SchoolEntity>> eventEntity) {
                        if (eventEntity.getCode() == 0) {
                            mRootView.getSchoolListSuccess(eventEntity.getData());
                        } else {
                            mRootView.getSchoolListFailed(eventEntity.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Same mapping as in getAllSchoolList, so a change to one message list
                        // belongs in both.
                        if (t instanceof ConnectException) {
                            mRootView.getSchoolListFailed("网络连接异常,当前网络环境是否正常");
                        } else if (t instanceof SSLHandshakeException) {
                            mRootView.getSchoolListFailed("网络证书验证失败!");
                        } else if (t instanceof JSONException || t instanceof JsonParseException || t instanceof ParseException) {
                            mRootView.getSchoolListFailed("数据出错啦,请稍后再试!");
                        } else if (t instanceof HttpException) {
                            mRootView.getSchoolListFailed("网络错误,请稍后再试!");
                        } else if (t instanceof SocketTimeoutException) {
                            mRootView.getSchoolListFailed("网络连接超时,当前服务器是否已启用");
                        } else {
                            mRootView.getSchoolListFailed("未知错误,请稍后再试!");
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references to the injected objects once the screen is destroyed, after the
        // base class has finished its own teardown.
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
