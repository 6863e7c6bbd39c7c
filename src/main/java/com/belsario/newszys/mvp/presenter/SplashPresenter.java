/*
 * Drives the splash screen's network work through the injected model and reports each outcome to
 * the view. School info is fetched only after external storage permission is granted, login chains
 * a token request into a profile request, and device info is uploaded with one delayed retry. Each
 * chain runs its network call on the io scheduler, delivers on the Android main thread and is
 * bound to the view's lifecycle so it ends with the view. login stores the received token in a
 * field that its success callback later reads, so that field is state shared between the two
 * stages of one call.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newszys.mvp.contract.SplashContract;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

@ActivityScope
public class SplashPresenter extends BasePresenter<SplashContract.Model, SplashContract.View> {
    /**
     * Handed to every ErrorHandleSubscriber and to the permission request; set to null in
     * onDestroy together with the other injected references.
     */
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private AppManager mAppManager;
    private boolean isFirst = true;
    /**
     * Written by the first stage of login and read when the profile request succeeds; each new
     * login call overwrites it.
     */
    private String accesToken="";

    @Inject
    public SplashPresenter(SplashContract.Model model, SplashContract.View rootView
            , RxErrorHandler handler, Application application, AppManager appManager) {
        // The base class keeps model and view, which the requests below use as mModel and
        // mRootView.
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mAppManager = appManager;
    }

    /**
     * 获取学校信息
     * @param xxId
     */
    public void getSchoolInfo(final String xxId, final boolean update) {
        // Permission is requested through the view's RxPermissions; only a grant leads to
        // requestData, while both denial callbacks show the same message and hide the loading view
        // without sending any request.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                //request permission success, do something.
                requestData(xxId,update);
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                mRootView.showMessage("请打开文件存储权限");
                mRootView.hideLoading();
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                mRootView.showMessage("请打开文件存储权限");
                mRootView.hideLoading();
            }
        }, mRootView.getRxPermissions(), mErrorHandler);

    }


    /**
     * Fetches school info for the id and update flag; a response whose data is null goes to the
     * failure callback with a fixed message instead of to success.
     */
    private void requestData(final String xxId, final boolean update) {
        mModel.getSchoolInfo(xxId,update)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<SchoolEntity>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<SchoolEntity> schoolInfoResponse) {
                        if(schoolInfoResponse.getData()!=null){
                            mRootView.getSchoolInfoSuccess(schoolInfoResponse.getData());
                        }
                        else{
                            mRootView.getSchoolInfoFailed("暂无数据");
                        }

                    }

                    // This override does not call super.onError, so the shared error handler is
                    // skipped and the view alone receives the message.
                    @Override
                    public void onError(Throwable t) {
                        mRootView.getSchoolInfoFailed(t.getMessage());
                    }
                });
    }

    /**
     * 调用学校登陆接口
     * @param userName
     * @param password
     * @param clientId
     * @param redirectUrl
     * @param mobileBt
     */
    public void login(final String userName, final String password, final String clientId, final String redirectUrl, final String mobileBt) {

        // Builds the body of the token request; mobileBt goes both into this map and into the
        // later profile request.
        Map<String,String> map=new HashMap<>();
        map.put("username",userName);
        map.put("password",password);
        map.put("clientId",clientId);
        map.put("redirectUrl",redirectUrl);
        map.put("mobileBT",mobileBt);
        // The profile request starts only after the token response arrives, so the two calls run
        // one after the other inside a single subscription.
        mModel.getLoginToken(map).flatMap(new Function<ResponseAccessToken, ObservableSource<ResponseUser>>() {
            @Override
            public ObservableSource<ResponseUser> apply(ResponseAccessToken responseAccessToken) throws Exception {
                accesToken = responseAccessToken.getAccess_token();
                // A null or empty token ends the chain with an error carrying the server's
                // message, which then reaches onError below.
                if(!TextUtils.isEmpty(accesToken)){
                   return mModel.loginProfle(accesToken,mobileBt);
                }
               return Observable.error(new Throwable(responseAccessToken.getMessage()));
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseUser>(mErrorHandler) {
                    @Override
                    public void onNext(ResponseUser responseUser) {
                        // The profile payload is not used here; on success the view gets the token
                        // saved by the first stage, together with mobileBt.
                        mRootView.loginSuccess(accesToken,mobileBt);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError lets the shared RxErrorHandler process the failure before
                        // the view receives the throwable.
                        super.onError(t);
                        mRootView.loginThrowable(t);
                    }
                });
    }

    /**
     * 上传设备信息到服务
     * @param deviceId
     * @param deviceType
     * @param OSVersion
     * @param appVersion
     * @param channel
     */
    public void uploadDeviceInfoToService(String deviceId, String deviceType,String OSVersion, String appVersion, String channel,String mobileBt){
        // RetryWithDelay(1,1) resubscribes once, one second after the first failure, so onError
        // fires only if that retry also fails.
        mModel.uploadDeviceInfo(deviceId,deviceType,OSVersion,appVersion,channel,mobileBt).retryWhen(new RetryWithDelay(1,1))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ErrorHandleSubscriber<DeviceResponseInfo>(mErrorHandler) {
            @Override
            public void onNext(DeviceResponseInfo deviceResponseInfo) {
                mRootView.uploadDeviceInfoSuccess(deviceResponseInfo);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                mRootView.uploadDeviceInfoFailed(t.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once super.onDestroy has run, the injected references are dropped so the presenter no
        // longer holds the Application or AppManager.
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mApplication = null;
    }
}
