/*
 * Drives the login screen: each public method asks the model for a request, runs it on the IO
 * scheduler, retries a failure once, and delivers the result on the Android main thread. Each
 * stream is tied to the view's lifecycle. Each response handler inspects the returned entity and
 * calls exactly one success or failure method on the view for that emission. foreverLogin chains a
 * token request into a profile request and keeps the token in a field so that the final callback
 * can hand it to the view. The other methods cover third-party login, navigation, version info,
 * push registration, WxQQ ids, school info and device upload.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newszys.mvp.contract.LoginContract;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.NavigateResponse;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.OriginToken;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.model.entity.ResponseUser;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.WxQQEntity;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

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

@ActivityScope
public class LoginPresenter extends BasePresenter<LoginContract.Model, LoginContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private AppManager mAppManager;
    /**
     * Holds the token from the latest foreverLogin token response. It is written inside the
     * flatMap on the IO thread and read in onNext on the main thread. The chain order sets it
     * before the profile result arrives. Each attempt overwrites it, and a retry does too.
     */
    private String accesToken = "";

    /**
     * BasePresenter stores the view and model as mRootView and mModel. Every subscriber below is
     * built with the error handler, so errors passed to super.onError reach one global handler.
     */
    @Inject
    public LoginPresenter(LoginContract.View rootView,
                          LoginContract.Model model,
                          RxErrorHandler errorHandler,
                          Application application,
                          AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = errorHandler;
        this.mApplication = application;
        this.mAppManager = appManager;
    }

    /**
     * Sends the username, password and device id (as mobileBT) in one map. It then picks a view
     * callback from the response's string code. "200" needs a non-empty token, "40010" a non-empty
     * modify-password URL, and "40021" a non-empty direct URL. A code that matches but lacks its
     * field falls through. For example, code "200" with an empty token ends in loginForeverFailure
     * with the response status.
     */
    public void originLogin(String userName, String userPwd, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", userPwd);
        params.put("mobileBT", uuid);
        mModel.getOriginLoginToken(params)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<OriginLoginOne>(mErrorHandler) {
                    @Override
                    public void onNext(OriginLoginOne originLoginOne) {
                        OriginToken data = originLoginOne.getData();
                        if (data != null) {
                            String access_token = data.getAccess_token();
                            String code = data.getCode();
                            String yhm = data.getYhm();
                            if (code != null && code.equals("200") && access_token != null && !access_token.isEmpty()) {
                                mRootView.loginOriginSuccess(access_token, yhm);
                            } else if (code != null && code.equals("40010") && data.getModifyPwdUrl() != null && !data.getModifyPwdUrl().isEmpty()) {
                                mRootView.loginModifySuccess(data.getModifyPwdUrl());
                            } else if (code != null && code.equals("40021") && data.getDirectUrl() != null && !data.getDirectUrl().isEmpty()) {
                                // The token and yhm are forwarded as they are. This branch does
                                // not check them, so either may be null.
                                mRootView.loginWithRegisterPhone(data.getDirectUrl(), access_token, yhm);
                            } else {
                                mRootView.loginForeverFailure(data.getStatus());
                            }
                        } else {
                            mRootView.loginForeverFailure("登录返回为空");
                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        // super.onError hands the error to the global handler before the view gets
                        // its fixed message.
                        super.onError(t);
                        mRootView.loginForeverFailure("连接失败");
                    }
                });
    }


    /**
     * Logs in with only the device id. Unlike originLogin, it ignores any code: any non-null
     * token, even an empty one, counts as success. Otherwise it reports the top-level error_code.
     */
    public void originLoginThird(String uuid) {
        mModel.getThirdLoginWithMh(uuid)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<OriginLoginOne>(mErrorHandler) {
                    @Override
                    public void onNext(OriginLoginOne originLoginOne) {
                        OriginToken data = originLoginOne.getData();
                        if (data != null) {
                            String access_token = data.getAccess_token();
                            if (access_token != null) {
                                mRootView.loginOriginThirdSuccess(access_token);
                            } else {
                                mRootView.loginForeverFailure("错误码" + originLoginOne.getError_code());
                            }

                        } else {
                            mRootView.loginForeverFailure("登录返回为空");
                        }

                    }


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.loginForeverFailure("连接失败");
                    }
                });

    }


    /**
     * Success needs both the outer data and its nested data list. If either is null, the view gets
     * a failure text carrying error_code.
     */
    public void getTotalNavigate(String access_token) {
        mModel.getTotalNavigateList(access_token)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<NavigateResponse>(mErrorHandler) {
                    @Override
                    public void onNext(NavigateResponse navigateResponse) {
                        if (navigateResponse.getData() != null && navigateResponse.getData().getData() != null) {
                            mRootView.getNavigateListSuccess(navigateResponse.getData().getData());
                        } else {
                            mRootView.getNavigateListFailure("错误码：" + navigateResponse.getError_code());
                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.getNavigateListFailure("请求失败");
                    }
                });
    }


    public void getUpdateInfo(String currentType) {
        getUpdateDetailInfo(currentType);
    }


    /**
     * Success requires non-null data and code 0. For example, code 1 with data present still fails
     * and passes the server msg to the view. onError does not call super, so transport errors skip
     * the global handler and reach only the view, as the exception message.
     */
    private void getUpdateDetailInfo(String currentType) {
        mModel.getCurrentVersionInfo(currentType)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<ZfVersionInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<ZfVersionInfo> responseInfo) {
                        if (responseInfo.getData() != null && responseInfo.getCode() == 0) {
                            mRootView.getCurrentVersionSuccess(responseInfo.getData());
                        } else {
                            mRootView.getCurrentVersionFailed(responseInfo.getMsg());
                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        mRootView.getCurrentVersionFailed(t.getMessage());
                    }
                });
    }


    /**
     * Logs in in two steps: flatMap turns the token response into a profile request that carries
     * that token and the device id. A null or empty token becomes an error with the server
     * message, which skips the profile call and ends in loginThrowable. The profile body is not
     * inspected, so any emission counts as success.
     */
    public void foreverLogin(String userName, String password, String clientId, String redirectUrl, String uuid, String isFirstLogin) {
        Map<String, String> fields = new HashMap<>();

        fields.put("username", userName);
        fields.put("password", password);
        fields.put("clientId", clientId);
        fields.put("redirectUrl", redirectUrl);
        fields.put("mobileBT", uuid);

        mModel.getLoginToken(fields)
                .flatMap(new Function<ResponseAccessToken, ObservableSource<ResponseUser>>() {
                    @Override
                    public ObservableSource<ResponseUser> apply(ResponseAccessToken responseAccessToken) throws Exception {
                        // Stored in the field because onNext receives only the profile response,
                        // not the token.
                        accesToken = responseAccessToken.getAccess_token();
                        if (TextUtils.isEmpty(accesToken)) {
                            return Observable.error(new Throwable(responseAccessToken.getMessage()));
                        } else {
                            return mModel.loginProfle(accesToken, uuid);
                        }
                    }
                })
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
                .subscribe(new ErrorHandleSubscriber<ResponseUser>(mErrorHandler) {
                    @Override
                    public void onNext(ResponseUser responseUser) {
                        // uuid is the captured method argument, the same value sent in the profile
                        // request.
                        mRootView.loginForeverSuccess(accesToken, uuid);
                    }


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.loginThrowable(t);
                    }
                });

    }

    /**
     * Sends the same push registration as pushInfoToService but never touches the view. The result
     * is dropped, and errors go only to the global handler.
     */
    public void pushInfoToServiceTwo(String currentCId, String uniqueId) {
        mModel.getuiLogin(currentCId, uniqueId)
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<GeTuiLoginEntity>(mErrorHandler) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }


                    @Override
                    public void onNext(GeTuiLoginEntity geTuiLoginEntity) {
                    }
                });
    }

    /**
     * Same request, but the view receives the entity or the error message.
     */
    public void pushInfoToService(String currentCId, String uniqueId) {
        mModel.getuiLogin(currentCId, uniqueId)
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<GeTuiLoginEntity>(mErrorHandler) {
                    @Override
                    public void onNext(GeTuiLoginEntity geTuiLoginEntity) {
                        mRootView.pushGeTuiSuccess(geTuiLoginEntity);
                    }


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.pushGeTuiFailed(t.getMessage());
                    }
                });
    }

    /**
     * Passes the entity to the view without checking its contents. onError skips super, so only
     * the view sees the failure.
     */
    public void getWxQQId(String accessToken) {
        mModel.getWxQQId(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(1, 1))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<WxQQEntity>(mErrorHandler) {

                    @Override
                    public void onNext(WxQQEntity wxQQEntity) {
                        mRootView.getWxQQIdSuccess(wxQQEntity);
                    }


                    @Override
                    public void onError(Throwable t) {
                        mRootView.getWxQQIdFailed(t.getMessage());
                    }
                });

    }

    /**
     * Uses the same success rule as the version check: non-null data and code 0. Any other
     * response shows a fixed no-data message rather than the server's msg.
     */
    public void getSchoolInfo(String parentId, boolean isPay) {
        mModel.getSchoolInfo(parentId, isPay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(1, 1))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<SchoolEntity>>(mErrorHandler) {

                    @Override
                    public void onNext(BaseResponse<SchoolEntity> wxQQEntity) {
                        if (wxQQEntity.getData() != null && wxQQEntity.getCode() == 0) {
                            mRootView.getSchoolInfoSuccess(wxQQEntity.getData());
                        } else {
                            mRootView.getSchoolInfoFailed("暂无数据");
                        }

                    }


                    @Override
                    public void onError(Throwable t) {
                        mRootView.getSchoolInfoFailed(t.getMessage());
                    }
                });

    }


    /**
     * 上传设备信息到服务
     *
     * @param brand
     * @param token
     * @param deviceName
     * @param deviceModel
     * @param osVersion
     * @param appversion
     */
    public void uploadDeviceInfoToService(String brand, String token, String deviceName, String deviceModel,
                                          String osVersion, String appversion) {
        // Errors reach the global handler through super, then the view with the exception message.
        mModel.uploadDeviceInfo(brand, token, deviceName, deviceModel, osVersion, appversion)
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<DeviceResponseInfo>(mErrorHandler) {
                    @Override
                    public void onNext(DeviceResponseInfo info) {
                        mRootView.uploadDeviceInfoSuccess(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mRootView.uploadDeviceInfoFailed(e.getMessage());
                    }
                });
    }
}
