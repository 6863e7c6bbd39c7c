/*
 * Dagger component for SettingActivity: it takes shared objects from AppComponent, binds
 * SettingModel as the model through SettingModule, and lets inject fill the activity's @Inject
 * members.
 */
package com.belsario.newszys.di.component

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.belsario.newszys.di.module.SettingModule
import com.belsario.newszys.mvp.contract.SettingContract
import com.belsario.newszys.mvp.ui.activity.SettingActivity
import dagger.BindsInstance
import dagger.Component

@ActivityScope
@Component(modules = [SettingModule::class], dependencies = [AppComponent::class])
interface SettingComponent {
    fun inject(activity: SettingActivity)

    @Component.Builder
    interface Builder {
        // The given view becomes the SettingContract.View passed to SettingPresenter's
        // constructor; the generated build fails if view or appComponent was never set.
        @BindsInstance
        fun view(view: SettingContract.View): Builder

        fun appComponent(appComponent: AppComponent): Builder

        fun build(): SettingComponent
    }
}
