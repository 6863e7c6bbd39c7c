/*
 * Settings presenter that passes its model and view to BasePresenter and holds the RxErrorHandler
 * in a public mutable property; Dagger takes the view from SettingComponent.Builder.view.
 */
package com.belsario.newszys.mvp.presenter

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.belsario.newszys.mvp.contract.SettingContract
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class SettingPresenter @Inject constructor(
    model: SettingContract.Model, rootView: SettingContract.View,
    var mErrorHandler: RxErrorHandler
) : BasePresenter<SettingContract.Model, SettingContract.View>(model, rootView)
