/*
 * Dagger module for the city-choosing screen: binds ChooseCityModel as its Model and gives each
 * activity scope one RxPermissions tied to the view's activity.
 */
package com.belsario.newszys.di.module;

import androidx.fragment.app.FragmentActivity;

import com.jess.arms.di.scope.ActivityScope;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.ChooseCityContract;
import com.belsario.newszys.mvp.model.ChooseCityModel;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class ChooseCityModule {
    @Binds
    abstract ChooseCityContract.Model bindModel(ChooseCityModel model);

    @ActivityScope
    @Provides
    static RxPermissions provideRxPermissions(ChooseCityContract.View view){
        // The cast throws ClassCastException if the view's activity is not a FragmentActivity.
        return new RxPermissions((FragmentActivity) view.getActivity());
    }
}
