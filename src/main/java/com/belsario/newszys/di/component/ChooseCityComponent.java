/*
 * Declares the choose-city screen's Dagger graph. Its builder must get the screen's view and the
 * AppComponent before build, and inject then fills the activity's presenter and RxPermissions
 * fields.
 */
package com.belsario.newszys.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.belsario.newszys.di.module.ChooseCityModule;
import com.belsario.newszys.mvp.contract.ChooseCityContract;
import com.belsario.newszys.mvp.ui.activity.ChooseCityActivity;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Activity-scoped graph of the choose-city screen.
 */
@ActivityScope
@Component(modules = ChooseCityModule.class, dependencies = AppComponent.class)
public interface ChooseCityComponent {
    void inject(ChooseCityActivity activity);

    @Component.Builder
    interface Builder {
        /**
         * Bound as an instance, so the presenter and RxPermissions providers receive this exact
         * view.
         */
        @BindsInstance
        ChooseCityComponent.Builder view(ChooseCityContract.View view);

        ChooseCityComponent.Builder appComponent(AppComponent appComponent);

        ChooseCityComponent build();
    }
}
