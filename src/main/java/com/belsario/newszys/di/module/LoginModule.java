/*
 * Dagger module for the login screen: binds LoginModel as its Model and gives each activity scope
 * one RxPermissions tied to the view's activity.
 */
package com.belsario.newszys.di.module;

import androidx.fragment.app.FragmentActivity;

import com.jess.arms.di.scope.ActivityScope;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.LoginContract;
import com.belsario.newszys.mvp.model.LoginModel;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class LoginModule {

    @Binds
    abstract LoginContract.Model bindLoginModel(LoginModel loginModel);

    @ActivityScope
    @Provides
    static RxPermissions provideRxPermissions(LoginContract.View view){
        // The cast throws ClassCastException if the view's activity is not a FragmentActivity.
        return new RxPermissions((FragmentActivity) view.getActivity());
    }

}
