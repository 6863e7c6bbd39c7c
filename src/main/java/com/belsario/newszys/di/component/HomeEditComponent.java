/*
 * Builds the activity-scoped graph for HomeEditActivity from HomeEditModule plus the app-wide
 * AppComponent. The view and the AppComponent must both be given to the builder before build(),
 * and then inject fills the activity's fields.
 */
package com.belsario.newszys.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.belsario.newszys.di.module.HomeEditModule;
import com.belsario.newszys.mvp.contract.HomeEditContract;
import com.belsario.newszys.mvp.ui.activity.HomeEditActivity;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Activity-scoped graph of the home-edit screen.
 */
@ActivityScope
@Component(modules = HomeEditModule.class, dependencies = AppComponent.class)
public interface HomeEditComponent {
    void inject(HomeEditActivity activity);

    @Component.Builder
    interface Builder {
        /**
         * The instance passed here becomes the HomeEditContract.View binding that the edit
         * screen's dependencies receive.
         */
        @BindsInstance
        HomeEditComponent.Builder view(HomeEditContract.View view);

        /**
         * Missing this makes build() throw IllegalStateException.
         */
        HomeEditComponent.Builder appComponent(AppComponent appComponent);

        HomeEditComponent build();
    }
}
