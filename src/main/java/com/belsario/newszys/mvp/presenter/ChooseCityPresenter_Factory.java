/*
 * Builds ChooseCityPresenter instances for Dagger from six providers, one per constructor
 * parameter. create wraps the providers in a factory, and get delegates to provideInstance, which
 * pulls a value from every provider and calls the constructor. newChooseCityPresenter takes ready
 * values instead of providers. Every method passes arguments in the constructor's order: model,
 * view, error handler, image loader, application, app manager. That order must change whenever the
 * constructor's order does.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.belsario.newszys.mvp.contract.ChooseCityContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ChooseCityPresenter_Factory implements Factory<ChooseCityPresenter> {
  /**
   * Providers are stored, not resolved, so no dependency is fetched until get is called.
   */
  private final Provider<ChooseCityContract.Model> modelProvider;

  private final Provider<ChooseCityContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AppManager> appManagerProvider;

  public ChooseCityPresenter_Factory(
      Provider<ChooseCityContract.Model> modelProvider,
      Provider<ChooseCityContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.applicationProvider = applicationProvider;
    this.appManagerProvider = appManagerProvider;
  }

  @Override
  public ChooseCityPresenter get() {
    // This class keeps no instance, so each call builds a new presenter.
    return provideInstance(
        modelProvider,
        rootViewProvider,
        errorHandlerProvider,
        imageLoaderProvider,
        applicationProvider,
        appManagerProvider);
  }

  public static ChooseCityPresenter provideInstance(
      Provider<ChooseCityContract.Model> modelProvider,
      Provider<ChooseCityContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    // Each provider's get runs once per presenter, in parameter order.
    return new ChooseCityPresenter(
        modelProvider.get(),
        rootViewProvider.get(),
        errorHandlerProvider.get(),
        imageLoaderProvider.get(),
        applicationProvider.get(),
        appManagerProvider.get());
  }

  public static ChooseCityPresenter_Factory create(
      Provider<ChooseCityContract.Model> modelProvider,
      Provider<ChooseCityContract.View> rootViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    // Only wraps the providers; nothing is resolved here.
    return new ChooseCityPresenter_Factory(
        modelProvider,
        rootViewProvider,
        errorHandlerProvider,
        imageLoaderProvider,
        applicationProvider,
        appManagerProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold the dependencies.
   */
  public static ChooseCityPresenter newChooseCityPresenter(
      ChooseCityContract.Model model,
      ChooseCityContract.View rootView,
      RxErrorHandler errorHandler,
      ImageLoader imageLoader,
      Application application,
      AppManager appManager) {
    return new ChooseCityPresenter(
        model, rootView, errorHandler, imageLoader, application, appManager);
  }
}
