/*
 * Dagger module for the splash screen: binds SplashModel as its Model and gives each activity
 * scope one RxPermissions tied to the view's activity.
 */
package com.belsario.newszys.di.module;

import androidx.fragment.app.FragmentActivity;

import com.jess.arms.di.scope.ActivityScope;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.SplashContract;
import com.belsario.newszys.mvp.model.SplashModel;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class SplashModule {

    @Binds
    abstract SplashContract.Model bindModel(SplashModel model);

    @ActivityScope
    @Provides
    static RxPermissions provideRxPermissions(SplashContract.View view){
        // The cast throws ClassCastException if the view's activity is not a FragmentActivity.
        return new RxPermissions((FragmentActivity) view.getActivity());
    }

}
