/*
 * Builds the activity-scoped graph for the version-history screen from VersionIntroduceModule and
 * the app-wide AppComponent. The builder needs the view and the AppComponent; after build(),
 * inject fills the activity's fields.
 */
package com.belsario.newszys.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.belsario.newszys.di.module.VersionIntroduceModule;
import com.belsario.newszys.mvp.contract.VersionIntroduceContract;
import com.belsario.newszys.mvp.ui.activity.VersionIntroduceActivity;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Activity-scoped graph of the version-history screen.
 */
@ActivityScope
@Component(modules = VersionIntroduceModule.class, dependencies = AppComponent.class)
public interface VersionIntroduceComponent {
    void inject(VersionIntroduceActivity activity);

    @Component.Builder
    interface Builder {
        /**
         * Binds the instance as VersionIntroduceContract.View; each new component built gets its
         * own bound view and scoped objects.
         */
        @BindsInstance
        VersionIntroduceComponent.Builder view(VersionIntroduceContract.View view);

        /**
         * Without it build() throws IllegalStateException.
         */
        VersionIntroduceComponent.Builder appComponent(AppComponent appComponent);

        VersionIntroduceComponent build();
    }
}
