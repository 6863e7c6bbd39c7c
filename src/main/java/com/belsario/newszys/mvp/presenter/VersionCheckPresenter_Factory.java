/*
 * Supplies VersionCheckPresenter objects to the injector from five providers that match the
 * presenter's constructor arguments in order. Every get() call asks each provider once and returns
 * a newly built presenter. Static helpers create the factory from providers or build a presenter
 * directly from already resolved dependencies.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;
import com.belsario.newszys.mvp.contract.VersionCheckContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class VersionCheckPresenter_Factory implements Factory<VersionCheckPresenter> {
  /**
   * Each field holds a provider, not a value, so the objects are resolved anew each time a
   * presenter is built.
   */
  private final Provider<VersionCheckContract.Model> modelProvider;

  private final Provider<VersionCheckContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AppManager> appManagerProvider;

  public VersionCheckPresenter_Factory(
      Provider<VersionCheckContract.Model> modelProvider,
      Provider<VersionCheckContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    // The constructor only records the providers; no dependency is requested at this point.
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.appManagerProvider = appManagerProvider;
  }

  /**
   * No instance is reused between calls, so any single-instance scoping must be applied outside
   * this class.
   */
  @Override
  public VersionCheckPresenter get() {
    return provideInstance(
        modelProvider, rootViewProvider, errorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Resolves model, view, error handler, application and app manager in that order and hands them
   * to the constructor.
   */
  public static VersionCheckPresenter provideInstance(
      Provider<VersionCheckContract.Model> modelProvider,
      Provider<VersionCheckContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    return new VersionCheckPresenter(
        modelProvider.get(),
        rootViewProvider.get(),
        errorHandlerProvider.get(),
        applicationProvider.get(),
        appManagerProvider.get());
  }

  /**
   * Static creator that wraps the providers without resolving any of them.
   */
  public static VersionCheckPresenter_Factory create(
      Provider<VersionCheckContract.Model> modelProvider,
      Provider<VersionCheckContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    return new VersionCheckPresenter_Factory(
        modelProvider, rootViewProvider, errorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Builds a presenter from concrete dependencies, for callers that do not go through providers.
   */
  public static VersionCheckPresenter newVersionCheckPresenter(
      VersionCheckContract.Model model,
      VersionCheckContract.View rootView,
      RxErrorHandler handler,
      Application application,
      AppManager appManager) {
    return new VersionCheckPresenter(model, rootView, handler, application, appManager);
  }
}
