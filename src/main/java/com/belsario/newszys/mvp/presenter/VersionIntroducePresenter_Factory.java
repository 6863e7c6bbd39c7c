/*
 * Supplies VersionIntroducePresenter objects from five providers that line up with the presenter
 * constructor: model, view, error handler, application and app manager. get() resolves every
 * provider once per call and returns a new presenter each time. The static methods either wrap
 * providers in a new factory or construct a presenter directly from values the caller already has.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;
import com.belsario.newszys.mvp.contract.VersionIntroduceContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class VersionIntroducePresenter_Factory implements Factory<VersionIntroducePresenter> {
  /**
   * Providers are held so that each built presenter receives whatever the providers return at
   * build time.
   */
  private final Provider<VersionIntroduceContract.Model> modelProvider;

  private final Provider<VersionIntroduceContract.View> viewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AppManager> appManagerProvider;

  /**
   * Storing the providers is the only work done here; resolution waits for get().
   */
  public VersionIntroducePresenter_Factory(
      Provider<VersionIntroduceContract.Model> modelProvider,
      Provider<VersionIntroduceContract.View> viewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.appManagerProvider = appManagerProvider;
  }

  /**
   * Delegates to provideInstance, so each call yields a distinct presenter with no caching.
   */
  @Override
  public VersionIntroducePresenter get() {
    return provideInstance(
        modelProvider, viewProvider, errorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Calls get() on the providers in constructor order and passes the results through unchanged.
   */
  public static VersionIntroducePresenter provideInstance(
      Provider<VersionIntroduceContract.Model> modelProvider,
      Provider<VersionIntroduceContract.View> viewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    return new VersionIntroducePresenter(
        modelProvider.get(),
        viewProvider.get(),
        errorHandlerProvider.get(),
        applicationProvider.get(),
        appManagerProvider.get());
  }

  /**
   * Static creator that returns a factory around the given providers, resolving nothing yet.
   */
  public static VersionIntroducePresenter_Factory create(
      Provider<VersionIntroduceContract.Model> modelProvider,
      Provider<VersionIntroduceContract.View> viewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    return new VersionIntroducePresenter_Factory(
        modelProvider, viewProvider, errorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Direct construction from resolved dependencies, which bypasses the providers.
   */
  public static VersionIntroducePresenter newVersionIntroducePresenter(
      VersionIntroduceContract.Model model,
      VersionIntroduceContract.View view,
      RxErrorHandler handler,
      Application application,
      AppManager appManager) {
    return new VersionIntroducePresenter(model, view, handler, application, appManager);
  }
}
