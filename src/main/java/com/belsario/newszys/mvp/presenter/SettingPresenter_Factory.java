/*
 * Supplies SettingPresenter instances in the same way. Providers for the model, view and error
 * handler are stored, and each get() reads all three and constructs a new presenter. create wraps
 * the providers in a factory, and newSettingPresenter constructs directly from values.
 */
package com.belsario.newszys.mvp.presenter;

import com.belsario.newszys.mvp.contract.SettingContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SettingPresenter_Factory implements Factory<SettingPresenter> {
    private final Provider<SettingContract.Model> modelProvider;

    private final Provider<SettingContract.View> rootViewProvider;

    private final Provider<RxErrorHandler> mErrorHandlerProvider;

    public SettingPresenter_Factory(
            Provider<SettingContract.Model> modelProvider,
            Provider<SettingContract.View> rootViewProvider,
            Provider<RxErrorHandler> mErrorHandlerProvider) {
        this.modelProvider = modelProvider;
        this.rootViewProvider = rootViewProvider;
        this.mErrorHandlerProvider = mErrorHandlerProvider;
    }

    @Override
    public SettingPresenter get() {
        return provideInstance(modelProvider, rootViewProvider, mErrorHandlerProvider);
    }

    public static SettingPresenter provideInstance(
            Provider<SettingContract.Model> modelProvider,
            Provider<SettingContract.View> rootViewProvider,
            Provider<RxErrorHandler> mErrorHandlerProvider) {
        // The model comes before the view here, the reverse of the login presenter's order. Their
        // distinct types make a swapped pair a compile error.
        return new SettingPresenter(
                modelProvider.get(), rootViewProvider.get(), mErrorHandlerProvider.get());
    }

    public static SettingPresenter_Factory create(
            Provider<SettingContract.Model> modelProvider,
            Provider<SettingContract.View> rootViewProvider,
            Provider<RxErrorHandler> mErrorHandlerProvider) {
        return new SettingPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider);
    }

    public static SettingPresenter newSettingPresenter(
            SettingContract.Model model,
            SettingContract.View rootView,
            RxErrorHandler errorHandler) {
        return new SettingPresenter(model, rootView, errorHandler);
    }
}
