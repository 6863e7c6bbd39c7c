/*
 * Builds the activity-scoped graph for the version-check screen from VersionCheckModule and the
 * app-wide AppComponent. Set both the view and the AppComponent on the builder, call build(), then
 * inject the activity.
 */
package com.belsario.newszys.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.belsario.newszys.di.module.VersionCheckModule;
import com.belsario.newszys.mvp.contract.VersionCheckContract;
import com.belsario.newszys.mvp.ui.activity.VersionCheckActivity;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Activity-scoped graph of the version-check screen.
 */
@ActivityScope
@Component(modules = VersionCheckModule.class, dependencies = AppComponent.class)
public interface VersionCheckComponent {
    void inject(VersionCheckActivity activity);

    @Component.Builder
    interface Builder {
        /**
         * The passed instance is bound as VersionCheckContract.View; scoped bindings get one
         * instance per built component.
         */
        @BindsInstance
        VersionCheckComponent.Builder view(VersionCheckContract.View view);

        /**
         * build() throws IllegalStateException when this dependency was not supplied.
         */
        VersionCheckComponent.Builder appComponent(AppComponent appComponent);

        VersionCheckComponent build();
    }
}
