/*
 * Builds ChooseSchoolModel objects. It constructs with the repository manager first, then sets
 * Gson and Application through the static injectors of ChooseSchoolModel_MembersInjector. The
 * providers are kept from construction and read again on every get, so each call yields a
 * separate, fully injected model.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChooseSchoolModel_Factory implements Factory<ChooseSchoolModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ChooseSchoolModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public ChooseSchoolModel get() {
    return provideInstance(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static ChooseSchoolModel provideInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    // Field injection follows the constructor call, so mGson and mApplication are still null while
    // the ChooseSchoolModel constructor runs.
    ChooseSchoolModel instance =
        new ChooseSchoolModel(repositoryManagerProvider.get());
    ChooseSchoolModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    ChooseSchoolModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static ChooseSchoolModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new ChooseSchoolModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only the constructor is called here, so the returned model has no Gson or Application until
   * they are injected separately.
   */
  public static ChooseSchoolModel newChooseSchoolModel(IRepositoryManager repositoryManager) {
    return new ChooseSchoolModel(repositoryManager);
  }
}
