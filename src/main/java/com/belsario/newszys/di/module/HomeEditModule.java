package com.belsario.newszys.di.module;

import androidx.fragment.app.FragmentActivity;

import com.jess.arms.di.scope.ActivityScope;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.HomeContract;
import com.belsario.newszys.mvp.contract.HomeEditContract;
import com.belsario.newszys.mvp.model.HomeEditModel;

import dagger.Binds;
import dagger.Provides;

/**
 * Dagger module for the home-edit screen, binding its model contract. The permission provider
 * takes the home view (HomeContract.View), as its committed factory does; the edit screen itself
 * injects no RxPermissions, so its component never uses it.
 */
@dagger.Module
public abstract class HomeEditModule {
    @Binds
    abstract HomeEditContract.Model bindModel(HomeEditModel model);

    @ActivityScope
    @Provides
    static RxPermissions provideRxPermissions(HomeContract.View view) {
        // The cast needs the view's activity to be a FragmentActivity.
        return new RxPermissions((FragmentActivity) view.getActivity());
    }
}
