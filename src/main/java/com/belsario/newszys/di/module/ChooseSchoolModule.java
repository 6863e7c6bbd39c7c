/*
 * Dagger module for the school-choosing screen: binds ChooseSchoolModel as its Model and gives
 * each activity scope one RxPermissions tied to the view's activity.
 */
package com.belsario.newszys.di.module;

import androidx.fragment.app.FragmentActivity;

import com.jess.arms.di.scope.ActivityScope;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.ChooseSchoolContract;
import com.belsario.newszys.mvp.model.ChooseSchoolModel;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class ChooseSchoolModule {
    @Binds
    abstract ChooseSchoolContract.Model bindModel(ChooseSchoolModel model);

    @ActivityScope
    @Provides
    static RxPermissions provideRxPermissions(ChooseSchoolContract.View view){
        // The cast throws ClassCastException if the view's activity is not a FragmentActivity.
        return new RxPermissions((FragmentActivity) view.getActivity());
    }
}
