package com.belsario.newszys.di.module;

import androidx.fragment.app.FragmentActivity;

import com.jess.arms.di.scope.ActivityScope;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.HomeContract;
import com.belsario.newszys.mvp.model.HomeModel;

import dagger.Binds;
import dagger.Provides;

/**
 * Dagger module for the home screens, binding their model contract and supplying a permission
 * helper scoped to the activity.
 */
@dagger.Module
public abstract class HomeModule {
    @Binds
    abstract HomeContract.Model bindModel(HomeModel model);

    /**
     * Scoped, so every injection within one activity graph gets the same instance.
     */
    @ActivityScope
    @Provides
    static RxPermissions provideRxPermissions(HomeContract.View view) {
        // The cast requires the view's activity to be a FragmentActivity; any other type throws
        // ClassCastException here.
        return new RxPermissions((FragmentActivity) view.getActivity());
    }
}
