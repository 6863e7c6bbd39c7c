/*
 * Builds ChooseCityModel objects in two steps. The constructor receives the repository manager,
 * then Gson and Application are set through the static injectors of
 * ChooseCityModel_MembersInjector. The three providers are kept from construction and queried
 * again on every get, so each call returns a new, fully injected model.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChooseCityModel_Factory implements Factory<ChooseCityModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ChooseCityModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public ChooseCityModel get() {
    return provideInstance(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static ChooseCityModel provideInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    // The constructor runs before either field is set, so code inside the ChooseCityModel
    // constructor would see mGson and mApplication as null.
    ChooseCityModel instance =
        new ChooseCityModel(repositoryManagerProvider.get());
    ChooseCityModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    ChooseCityModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static ChooseCityModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new ChooseCityModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Calls only the constructor, so a model built this way keeps null mGson and mApplication until
   * something injects them.
   */
  public static ChooseCityModel newChooseCityModel(IRepositoryManager repositoryManager) {
    return new ChooseCityModel(repositoryManager);
  }
}
