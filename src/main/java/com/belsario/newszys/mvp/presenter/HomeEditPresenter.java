/*
 * Handles three network actions from the home edit screen: a login that yields an access token,
 * deleting the user's navigation list, and saving it. Each action builds or forwards request data
 * to the model, runs it on the io scheduler with one retry after one second, delivers on the main
 * thread and stops with the view's lifecycle. Results are checked in layers: first whether the
 * data object is missing, then a token or code inside it, and these decide which view callback
 * fires. Stream errors go first to the injected RxErrorHandler and then to the view with a fixed
 * message.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newszys.mvp.contract.HomeEditContract;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.OriginToken;
import com.belsario.newszys.mvp.model.entity.SaveEntity;
import com.belsario.newszys.mvp.model.entity.SaveResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

@ActivityScope
public class HomeEditPresenter extends BasePresenter<HomeEditContract.Model, HomeEditContract.View> {

    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private AppManager mAppManager;

    @Inject
    public HomeEditPresenter(HomeEditContract.Model model, HomeEditContract.View rootView, RxErrorHandler handler, Application application, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mAppManager = appManager;
    }


    /**
     * The three values go into a form map under the keys username, password and mobileBT; null
     * values are put in as they are.
     */
    public void originLogin(String userName,String password,String mobileBT) {
        Map<String, String> map = new HashMap<>();
        map.put("username",userName);
        map.put("password",password);
        map.put("mobileBT",mobileBT);
        mModel.getOriginLoginToken(map)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<OriginLoginOne>(mErrorHandler) {
                    @Override
                    public void onNext(OriginLoginOne originLoginOne) {
                        // There are three outcomes. No data gives a fixed failure message. Data
                        // without access_token passes data's status string as the failure text.
                        // Otherwise the token goes to loginOriginSuccess.
                        OriginToken data = originLoginOne.getData();
                        if(data!=null){
                            String access_token = data.getAccess_token();
                            if(access_token!=null){
                                mRootView.loginOriginSuccess(access_token);
                            }else{
                                mRootView.loginForeverFailure(data.getStatus());
                            }
                        }else{
                            mRootView.loginForeverFailure("登录返回为空");
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Calling super first lets the shared RxErrorHandler process the error
                        // before the view gets its fixed message.
                        super.onError(t);
                        mRootView.loginForeverFailure("连接失败");
                    }
                });
    }


    /**
     * naId is forwarded unchanged to the model's delete call.
     */
    public void deleteUserNavigateList(String naId) {

        mModel.deleteUserNavigateList(naId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<SaveResponse>(mErrorHandler) {
                    @Override
                    public void onNext(SaveResponse response) {
                        SaveEntity data = response.getData();
                        if(data!=null){
                            // Code "99" is treated as an expired token; the argument 1 tells the
                            // view that the delete call hit it, while save passes 2. Putting the
                            // literal first means a null code falls through to the success branch
                            // without throwing.
                            if("99".equals(data.getCode())){
                                mRootView.tokenOverTime(1);
                            }else{
                                mRootView.deleteNaListSuccess(response.getData());
                            }
                        }else{
                            // With no data object, the response's top-level message is shown
                            // instead.
                            mRootView.deleteNaListFailure(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.deleteNaListFailure("请求失败");
                    }
                });
    }

    /**
     * Mirrors deleteUserNavigateList: it sends ids and naId to the save call, and its "99" check
     * reports 2.
     */
    public void saveUserNavigateList(String ids, String naId) {
        mModel.saveUserNavigateList(ids,naId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<SaveResponse>(mErrorHandler) {
                    @Override
                    public void onNext(SaveResponse response) {
                        SaveEntity data = response.getData();
                        if(data!=null){
                            if("99".equals(data.getCode())){
                                mRootView.tokenOverTime(2);
                            }else{
                                mRootView.saveNaListSuccess(response.getData());
                            }
                        }else{
                            mRootView.saveNalistFailure(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Reached only after super.onError has passed the error to the shared
                        // handler.
                        mRootView.saveNalistFailure("请求失败");
                    }
                });

    }
}
