/*
 * Builds HomeEditModel objects by constructor injection alone. get and provideInstance read the
 * repository manager provider again on each call, so every call returns a new model. Since the
 * model has no injected fields, newHomeEditModel gives an equally complete object.
 */
package com.belsario.newszys.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeEditModel_Factory implements Factory<HomeEditModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public HomeEditModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public HomeEditModel get() {
    return provideInstance(repositoryManagerProvider);
  }

  public static HomeEditModel provideInstance(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new HomeEditModel(repositoryManagerProvider.get());
  }

  public static HomeEditModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new HomeEditModel_Factory(repositoryManagerProvider);
  }

  public static HomeEditModel newHomeEditModel(IRepositoryManager repositoryManager) {
    return new HomeEditModel(repositoryManager);
  }
}
