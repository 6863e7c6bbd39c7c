/*
 * Builds HomeEditPresenter instances for dependency injection from five providers: the model, the
 * view, the RxErrorHandler, the Application and the AppManager. create wraps the providers in a
 * factory. get asks each provider for a value and passes the values, in constructor order, to a
 * new presenter. newHomeEditPresenter does the same from values already in hand. Nothing is
 * cached, so every get call yields a fresh presenter.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;
import com.belsario.newszys.mvp.contract.HomeEditContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class HomeEditPresenter_Factory implements Factory<HomeEditPresenter> {
  private final Provider<HomeEditContract.Model> modelProvider;

  private final Provider<HomeEditContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<AppManager> mAppManagerProvider;

  public HomeEditPresenter_Factory(Provider<HomeEditContract.Model> modelProvider,
      Provider<HomeEditContract.View> rootViewProvider, Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider, Provider<AppManager> mAppManagerProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mAppManagerProvider = mAppManagerProvider;
  }

  @Override
  public HomeEditPresenter get() {
    return provideInstance(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mAppManagerProvider);
  }

  public static HomeEditPresenter provideInstance(Provider<HomeEditContract.Model> modelProvider,
      Provider<HomeEditContract.View> rootViewProvider, Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider, Provider<AppManager> mAppManagerProvider) {
    // Each provider's get is called once per presenter. Whether a dependency is shared between
    // presenters or rebuilt therefore depends on that provider's own scope. Arguments follow the
    // constructor's order: model, view, error handler, application, app manager.
    return new HomeEditPresenter(modelProvider.get(), rootViewProvider.get(), mErrorHandlerProvider.get(), mApplicationProvider.get(), mAppManagerProvider.get());
  }

  public static HomeEditPresenter_Factory create(
      Provider<HomeEditContract.Model> modelProvider,
      Provider<HomeEditContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<AppManager> mAppManagerProvider) {
    return new HomeEditPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mAppManagerProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold all five dependencies.
   */
  public static HomeEditPresenter newHomeEditPresenter(HomeEditContract.Model model,
      HomeEditContract.View rootView, RxErrorHandler rxErrorHandler, Application application,
      AppManager appManager) {
    return new HomeEditPresenter(model, rootView, rxErrorHandler, application, appManager);
  }
}
