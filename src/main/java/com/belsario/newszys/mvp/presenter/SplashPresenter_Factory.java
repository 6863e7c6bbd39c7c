/*
 * Creates SplashPresenter instances for dependency injection from five providers, one for each
 * constructor argument. get() builds a fresh presenter on every call by asking each provider once,
 * and the static helpers let a caller build either the factory from providers or a presenter
 * straight from ready values. The argument order (model, view, error handler, application, app
 * manager) must match the presenter constructor.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;
import com.belsario.newszys.mvp.contract.SplashContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  /**
   * The providers are stored rather than their values, so each get() call can receive new objects
   * from them.
   */
  private final Provider<SplashContract.Model> modelProvider;

  private final Provider<SplashContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AppManager> appManagerProvider;

  public SplashPresenter_Factory(
      Provider<SplashContract.Model> modelProvider,
      Provider<SplashContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.appManagerProvider = appManagerProvider;
  }

  /**
   * Nothing is cached: two calls return two separate presenters, and any scoping has to come from
   * outside this class.
   */
  @Override
  public SplashPresenter get() {
    return provideInstance(
        modelProvider, rootViewProvider, errorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Calls get() on each provider in constructor order and passes the results straight to the
   * constructor.
   */
  public static SplashPresenter provideInstance(
      Provider<SplashContract.Model> modelProvider,
      Provider<SplashContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    return new SplashPresenter(
        modelProvider.get(),
        rootViewProvider.get(),
        errorHandlerProvider.get(),
        applicationProvider.get(),
        appManagerProvider.get());
  }

  /**
   * Only wraps the providers; none of them is queried until get() is called.
   */
  public static SplashPresenter_Factory create(
      Provider<SplashContract.Model> modelProvider,
      Provider<SplashContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    return new SplashPresenter_Factory(
        modelProvider, rootViewProvider, errorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Skips the providers entirely, for a caller that already holds all five dependencies.
   */
  public static SplashPresenter newSplashPresenter(
      SplashContract.Model model,
      SplashContract.View rootView,
      RxErrorHandler handler,
      Application application,
      AppManager appManager) {
    return new SplashPresenter(model, rootView, handler, application, appManager);
  }
}
