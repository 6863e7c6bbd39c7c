/*
 * Supplies ChooseSchoolPresenter instances for Dagger. create stores one provider per constructor
 * parameter, get hands them to provideInstance, and provideInstance calls each provider's get and
 * passes the results to the constructor. newChooseSchoolPresenter builds a presenter from values
 * that are already resolved. The order used throughout is view, model, error handler, application,
 * app manager, image loader. This matches the constructor signature, not the order in which its
 * body assigns the fields.
 */
package com.belsario.newszys.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.belsario.newszys.mvp.contract.ChooseSchoolContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ChooseSchoolPresenter_Factory implements Factory<ChooseSchoolPresenter> {
  /**
   * Held unresolved until get; the field order mirrors the constructor parameters.
   */
  private final Provider<ChooseSchoolContract.View> mViewProvider;

  private final Provider<ChooseSchoolContract.Model> mModelProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  public ChooseSchoolPresenter_Factory(
      Provider<ChooseSchoolContract.View> mViewProvider,
      Provider<ChooseSchoolContract.Model> mModelProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    this.mViewProvider = mViewProvider;
    this.mModelProvider = mModelProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
  }

  @Override
  public ChooseSchoolPresenter get() {
    // No instance is cached here, so every call yields a new presenter.
    return provideInstance(
        mViewProvider,
        mModelProvider,
        mErrorHandlerProvider,
        mApplicationProvider,
        mAppManagerProvider,
        mImageLoaderProvider);
  }

  public static ChooseSchoolPresenter provideInstance(
      Provider<ChooseSchoolContract.View> mViewProvider,
      Provider<ChooseSchoolContract.Model> mModelProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    // The view is resolved first and passed first, matching the constructor, which takes the view
    // before the model.
    return new ChooseSchoolPresenter(
        mViewProvider.get(),
        mModelProvider.get(),
        mErrorHandlerProvider.get(),
        mApplicationProvider.get(),
        mAppManagerProvider.get(),
        mImageLoaderProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get.
   */
  public static ChooseSchoolPresenter_Factory create(
      Provider<ChooseSchoolContract.View> mViewProvider,
      Provider<ChooseSchoolContract.Model> mModelProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    return new ChooseSchoolPresenter_Factory(
        mViewProvider,
        mModelProvider,
        mErrorHandlerProvider,
        mApplicationProvider,
        mAppManagerProvider,
        mImageLoaderProvider);
  }

  /**
   * Uses the same argument order as the constructor, so the image loader comes last here, unlike
   * in ChooseCityPresenter_Factory.
   */
  public static ChooseSchoolPresenter newChooseSchoolPresenter(
      ChooseSchoolContract.View rootView,
      ChooseSchoolContract.Model model,
      RxErrorHandler mErrorHandler,
      Application mApplication,
      AppManager mAppManager,
      ImageLoader mImageLoader) {
    return new ChooseSchoolPresenter(
        rootView, model, mErrorHandler, mApplication, mAppManager, mImageLoader);
  }
}
