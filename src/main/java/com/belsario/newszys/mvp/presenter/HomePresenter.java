/*
 * Drives the home screen's network work: school info, update checks, sending push data to the
 * server, access-token validation and refresh, and two login flows. Each public method takes an
 * Observable from the injected model, subscribes on the io scheduler, delivers results on the
 * Android main thread and binds the subscription to the view's lifecycle. Results go back through
 * matching success or failure methods on the view. Every method except login also retries once
 * after a one-second delay. login chains two requests and keeps the first one's token in a field
 * for the second one's callback.
 */
package com.belsario.newszys.mvp.presenter;

import android.accounts.AccountsException;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newszys.mvp.contract.HomeContract;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.OriginToken;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class HomePresenter extends BasePresenter<HomeContract.Model, HomeContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private AppManager mAppManager;
    /**
     * Carries the token from login's flatMap step to its onNext. It is overwritten on every login
     * call, even when the server returns an empty token.
     */
    private String accesToken = "";

    @Inject
    public HomePresenter(HomeContract.Model model, HomeContract.View rootView, RxErrorHandler handler, Application application, AppManager appManager) {
        super(model, rootView);
        mErrorHandler = handler;
        this.mApplication = application;
        this.mAppManager = appManager;
    }

    public void getSchoolInfo(String apikey, boolean update) {
        // The retry runs before anything reaches the view, so a failure that succeeds on its
        // single retry is never reported.
        mModel.getSchoolInfo(apikey, update).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(1, 1))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<SchoolEntity>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<SchoolEntity> response) {
                        // Success needs both non-null data and code 0. Null data with code 0, or
                        // data with any other code, reaches the view as a fixed no-data message
                        // instead of the server's text.
                        if (response.getData() != null && response.getCode() == 0) {
                            mRootView.getSchoolInfoSuccess(response.getData());
                        } else {
                            mRootView.getSchoolInfoFailed("暂无数据");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Overriding onError without calling super keeps the shared RxErrorHandler
                        // out of this request. The view gets the raw exception message instead,
                        // which can be null.
                        mRootView.getSchoolInfoFailed(e.getMessage());
                    }
                });
    }

    public void getUpdateInfo(String versionName) {
        getUpdateDetailInfo(versionName);
    }

    public void pushJpushInfoToService(String rid, String info) {
        mModel.getuiLogin(rid, info).retryWhen(new RetryWithDelay(1, 1)).subscribeOn(Schedulers.io()).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<GeTuiLoginEntity>(mErrorHandler) {
                    @Override
                    public void onNext(GeTuiLoginEntity entity) {
                        // The result is only logged and the view is never told. Errors after the
                        // retry reach only the shared handler through super.onError.
                        Log.d("----", "onNext: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getUpdateDetailInfo(String versionName) {
        mModel.getCurrentVersionInfo(versionName).subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<ZfVersionInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<ZfVersionInfo> zfVersionInfo) {
                        // Same rule as school info (non-null data and code 0), but on failure the
                        // server's own msg is forwarded to the view.
                        if (zfVersionInfo.getData() != null && zfVersionInfo.getCode() == 0) {
                            mRootView.getCurrentVersionSuccess(zfVersionInfo.getData());
                        } else {
                            mRootView.getCurrentVersionFailed(zfVersionInfo.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.getCurrentVersionFailed(e.getMessage());
                    }
                });

    }

    public void validateAccessToken(String token, String clientId) {
        mModel.validateAccessToken(token, clientId).subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseAccessToken>(mErrorHandler){
                    @Override
                    public void onNext(ResponseAccessToken responseAccessToken) {
                        // Only the exact string 200 counts as valid; any other code, including
                        // null, is treated as expired. Calling equals on the literal avoids a
                        // NullPointerException when the code is null.
                        if("200".equals(responseAccessToken.getCode())){
                            Log.d("----", "validateAccessTokenSuccess: 验证Token未过期");
                            mRootView.validateAccessTokenSuccess();
                        }else{
                            Log.d("----", "validateAccessTokenFailed: 验证Token已过期");
                            mRootView.validateAccessTokenFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failures after the retry reach only the shared handler. The view then
                        // gets neither validateAccessTokenSuccess nor validateAccessTokenFailed.
                        super.onError(t);
                    }
                });

    }

    public void refreshAccessToken(String refreshToken, String clientId) {
        mModel.refreshAccessToken(refreshToken, clientId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseAccessToken>(mErrorHandler){
                    @Override
                    public void onNext(ResponseAccessToken responseAccessToken) {
                        if("200".equals(responseAccessToken.getCode())){
                            Log.d("----", "refreshAccessToken: 刷新Token成功");
                            mRootView.refreshTokenSuc();
                        }else{
                            Log.d("----", "refreshAccessToken: 刷新Token失败，重新登陆");
                            mRootView.refreshTokenFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // As in validateAccessToken, a network failure calls neither
                        // refreshTokenSuc nor refreshTokenFailed.
                        super.onError(t);
                    }
                });
    }

    /**
     * result is the pending Flutter MethodChannel reply. It is handed to the view on every outcome
     * below, so the Flutter side gets an answer once the request ends.
     */
    public void originLogin(String name, String pwd, String clientId, MethodChannel.Result result) {
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", pwd);
        // clientId is sent under the mobileBT key here, whereas login sends its client id under
        // clientId.
        map.put("mobileBT", clientId);
        mModel.getOriginLoginToken(map)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<OriginLoginOne>(mErrorHandler) {
                    @Override
                    public void onNext(OriginLoginOne originLoginOne) {
                        OriginToken data = originLoginOne.getData();
                        // Only a null payload or a null token fails here; an empty-string token is
                        // still passed on as success.
                        if(data != null){
                            String access_token = data.getAccess_token();
                            if(access_token != null){
                                mRootView.loginOriginSuccess(access_token,result);
                            }else{
                                mRootView.loginOriginFailure(result);
                            }
                        }else {
                            mRootView.loginOriginFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The shared handler sees the error first, then the view is told so it can
                        // answer the Flutter call.
                        mRootView.loginOriginFailure(result);
                    }
                });
    }

    /**
     * Two steps: getLoginToken exchanges credentials for a token, then loginProfile fetches the
     * user with that token. With no retryWhen in this chain, any failure ends it at once.
     */
    public void login(String name, String pwd, String clientId, String redirectUri, String mobileBt) {
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", pwd);
        map.put("clientId", clientId);
        map.put("redirectUrl", redirectUri);
        map.put("mobileBT", mobileBt);
        mModel.getLoginToken(map)
                .flatMap(new Function<ResponseAccessToken, ObservableSource<ResponseUser>>() {
                    @Override
                    public ObservableSource<ResponseUser> apply(ResponseAccessToken accessToken) throws Exception {
                        // The field is written before the emptiness check. After a failed attempt
                        // it therefore holds the empty or null token, not an earlier one.
                        accesToken = accessToken.getAccess_token();
                        if(TextUtils.isEmpty(accesToken)){
                            // An empty token with code 40003 becomes an AccountsException, so the
                            // view can tell that case apart by type. Any other code becomes a
                            // plain Throwable carrying the server's message.
                            if ("40003".equals(accessToken.getCode())) {
                                return Observable.error(new AccountsException());
                            } else {
                                return Observable.error(new Throwable(accessToken.getMessage()));
                            }
                        }
                        // The profile request runs only when a token exists; its ResponseUser is
                        // what onNext receives.
                        return mModel.loginProfile(accesToken, mobileBt);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseUser>(mErrorHandler) {
                    @Override
                    public void onNext(ResponseUser responseUser) {
                        // The profile itself is not used. The view gets the token saved during
                        // flatMap, which always runs before this onNext in the chain.
                        mRootView.loginSuccess(accesToken, mobileBt);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors from either request, including the exceptions built in flatMap,
                        // go to the shared handler and then unchanged to the view.
                        super.onError(t);
                        mRootView.loginThrowable(t);
                    }
                });
    }
}
