/*
 * Dagger factory that builds a SettingModel from an IRepositoryManager provider. get() calls
 * provideInstance, which asks the provider for a manager and constructs a new model, so every call
 * yields a new SettingModel unless a scoped binding caches it.
 */
package com.belsario.newszys.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingModel_Factory implements Factory<SettingModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public SettingModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public SettingModel get() {
    return provideInstance(repositoryManagerProvider);
  }

  public static SettingModel provideInstance(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    // The manager is resolved here, at build time, not when the factory is created.
    return new SettingModel(repositoryManagerProvider.get());
  }

  public static SettingModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new SettingModel_Factory(repositoryManagerProvider);
  }

  /**
   * Builds the model directly from an already-resolved manager, bypassing any provider.
   */
  public static SettingModel newSettingModel(IRepositoryManager repositoryManager) {
    return new SettingModel(repositoryManager);
  }
}
