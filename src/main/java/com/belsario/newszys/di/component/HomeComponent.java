/*
 * Wires the three home activities into an activity-scoped graph that depends on the app-wide
 * AppComponent. A caller binds the activity as the HomeContract.View, supplies the AppComponent,
 * calls build(), and then calls the inject overload for its own activity type.
 */
package com.belsario.newszys.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.belsario.newszys.di.module.HomeModule;
import com.belsario.newszys.mvp.contract.HomeContract;
import com.belsario.newszys.mvp.ui.activity.HomeActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Activity-scoped graph shared by the home screens, which all take a HomePresenter and an
 * RxPermissions for the bound home view.
 */
@ActivityScope
@Component(modules = HomeModule.class, dependencies = AppComponent.class)
public interface HomeComponent {
    /**
     * Each overload fills the injected fields of that one activity type; the three overloads share
     * the same bindings.
     */
    void inject(HomeActivity activity);

    void inject(NewHomeActivity activity);

    void inject(NewHomeActivity2 activity);

    @Component.Builder
    interface Builder {
        /**
         * HomeModule casts this view's getActivity() to FragmentActivity for RxPermissions, so the
         * bound view must be backed by one.
         */
        @BindsInstance
        HomeComponent.Builder view(HomeContract.View view);

        /**
         * build() throws IllegalStateException if either this or the view was not set.
         */
        HomeComponent.Builder appComponent(AppComponent appComponent);

        HomeComponent build();
    }
}
