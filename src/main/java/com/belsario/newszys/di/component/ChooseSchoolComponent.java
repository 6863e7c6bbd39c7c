/*
 * Declares the choose-school screen's Dagger graph. Its builder must get the screen's view and the
 * AppComponent before build, and inject then fills the activity's presenter and RxPermissions
 * fields.
 */
package com.belsario.newszys.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.belsario.newszys.di.module.ChooseSchoolModule;
import com.belsario.newszys.mvp.contract.ChooseSchoolContract;
import com.belsario.newszys.mvp.ui.activity.ChooseSchoolActivity;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Activity-scoped graph of the choose-school screen.
 */
@ActivityScope
@Component(modules = ChooseSchoolModule.class, dependencies = AppComponent.class)
public interface ChooseSchoolComponent {
    void inject(ChooseSchoolActivity activity);

    @Component.Builder
    interface Builder {
        /**
         * Bound as an instance, so the presenter and RxPermissions providers receive this exact
         * view object.
         */
        @BindsInstance
        ChooseSchoolComponent.Builder view(ChooseSchoolContract.View view);

        ChooseSchoolComponent.Builder appComponent(AppComponent appComponent);

        ChooseSchoolComponent build();
    }
}
