/*
 * Creates VersionCheckModel instances: get() calls provideInstance. provideInstance takes the
 * repository manager from its provider to run the constructor, then fills the Gson and Application
 * fields through the static setters of VersionCheckModel_MembersInjector. The setters need an
 * existing instance, so the constructor must run first. create wraps the three providers, while
 * newVersionCheckModel runs only the constructor and leaves both injected fields null.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VersionCheckModel_Factory implements Factory<VersionCheckModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public VersionCheckModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * Nothing is cached here: every call yields a fresh model and fresh provider lookups.
   */
  @Override
  public VersionCheckModel get() {
    return provideInstance(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static VersionCheckModel provideInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    VersionCheckModel instance =
    new VersionCheckModel(repositoryManagerProvider.get());
    VersionCheckModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    VersionCheckModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static VersionCheckModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new VersionCheckModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Fields are not set here; unless a caller injects them afterwards, mGson and mApplication stay
   * null.
   */
  public static VersionCheckModel newVersionCheckModel(IRepositoryManager repositoryManager) {
    return new VersionCheckModel(repositoryManager);
  }
}
