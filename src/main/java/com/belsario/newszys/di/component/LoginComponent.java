/*
 * Builds the activity-scoped graph for the login screen from LoginModule and the app-wide
 * AppComponent. The builder takes the view and the AppComponent, then build() and inject fill the
 * activity's fields.
 */
package com.belsario.newszys.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.belsario.newszys.di.module.LoginModule;
import com.belsario.newszys.mvp.contract.LoginContract;
import com.belsario.newszys.mvp.ui.activity.LoginActivity;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Activity-scoped graph of the login screen.
 */
@ActivityScope
@Component(modules = LoginModule.class, dependencies = AppComponent.class)
public interface LoginComponent {
    void inject(LoginActivity activity);

    @Component.Builder
    interface Builder {
        /**
         * Binds the instance itself as LoginContract.View, so anything injected for this screen
         * receives that exact view.
         */
        @BindsInstance
        LoginComponent.Builder view(LoginContract.View view);

        /**
         * Required; build() throws IllegalStateException without it.
         */
        LoginComponent.Builder appComponent(AppComponent appComponent);

        LoginComponent build();
    }
}
