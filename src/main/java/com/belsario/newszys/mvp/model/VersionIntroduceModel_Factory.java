/*
 * Produces VersionIntroduceModel instances: get() forwards to provideInstance. provideInstance
 * builds the model from the provided repository manager, then writes the Gson and Application
 * fields through the static setters of VersionIntroduceModel_MembersInjector. The constructor must
 * run before the setters, since they need an object to write into. create only stores the three
 * providers. newVersionIntroduceModel builds the model without field injection, so both fields
 * start as null.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VersionIntroduceModel_Factory implements Factory<VersionIntroduceModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public VersionIntroduceModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * Each call constructs a new model and queries all three providers again; nothing is reused
   * inside this factory.
   */
  @Override
  public VersionIntroduceModel get() {
    return provideInstance(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static VersionIntroduceModel provideInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    VersionIntroduceModel instance =
    new VersionIntroduceModel(repositoryManagerProvider.get());
    VersionIntroduceModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    VersionIntroduceModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static VersionIntroduceModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new VersionIntroduceModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only the constructor runs here; mGson and mApplication remain null unless they are injected
   * separately.
   */
  public static VersionIntroduceModel newVersionIntroduceModel(IRepositoryManager repositoryManager) {
    return new VersionIntroduceModel(repositoryManager);
  }
}
