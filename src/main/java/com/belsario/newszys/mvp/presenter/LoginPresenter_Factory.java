/*
 * Supplies LoginPresenter instances to the dependency graph. It holds one provider per constructor
 * argument, and each get() pulls a value from every provider and passes them to the constructor.
 * create builds the factory from the providers, while newLoginPresenter skips providers and
 * constructs a presenter from values the caller already has.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;
import com.belsario.newszys.mvp.contract.LoginContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
    /**
     * The providers are kept rather than their values, so each get() asks them again for
     * instances.
     */
    private final Provider<LoginContract.View> rootViewProvider;

    private final Provider<LoginContract.Model> modelProvider;

    private final Provider<RxErrorHandler> errorHandlerProvider;

    private final Provider<Application> applicationProvider;

    private final Provider<AppManager> appManagerProvider;

    public LoginPresenter_Factory(
            Provider<LoginContract.View> rootViewProvider,
            Provider<LoginContract.Model> modelProvider,
            Provider<RxErrorHandler> errorHandlerProvider,
            Provider<Application> applicationProvider,
            Provider<AppManager> appManagerProvider) {
        this.rootViewProvider = rootViewProvider;
        this.modelProvider = modelProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.applicationProvider = applicationProvider;
        this.appManagerProvider = appManagerProvider;
    }

    @Override
    public LoginPresenter get() {
        // Each call builds a new presenter; this factory caches nothing.
        return provideInstance(rootViewProvider, modelProvider, errorHandlerProvider, applicationProvider, appManagerProvider);
    }

    public static LoginPresenter provideInstance(
            Provider<LoginContract.View> rootViewProvider,
            Provider<LoginContract.Model> modelProvider,
            Provider<RxErrorHandler> errorHandlerProvider,
            Provider<Application> applicationProvider,
            Provider<AppManager> appManagerProvider) {
        // The arguments follow the LoginPresenter constructor's order: view first, then model,
        // error handler, application and app manager.
        return new LoginPresenter(
                rootViewProvider.get(),
                modelProvider.get(),
                errorHandlerProvider.get(),
                applicationProvider.get(),
                appManagerProvider.get());
    }

    public static LoginPresenter_Factory create(
            Provider<LoginContract.View> rootViewProvider,
            Provider<LoginContract.Model> modelProvider,
            Provider<RxErrorHandler> errorHandlerProvider,
            Provider<Application> applicationProvider,
            Provider<AppManager> appManagerProvider) {
        return new LoginPresenter_Factory(
                rootViewProvider, modelProvider, errorHandlerProvider, applicationProvider, appManagerProvider);
    }

    public static LoginPresenter newLoginPresenter(
            LoginContract.View rootView,
            LoginContract.Model model,
            RxErrorHandler errorHandler,
            Application application,
            AppManager appManager) {
        return new LoginPresenter(rootView, model, errorHandler, application, appManager);
    }
}
