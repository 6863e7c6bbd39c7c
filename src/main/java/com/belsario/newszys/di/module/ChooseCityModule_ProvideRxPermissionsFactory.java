/*
 * Supplies RxPermissions to Dagger for the city screen. get() takes a view from the stored
 * provider and passes it to ChooseCityModule.provideRxPermissions, which builds the object from
 * that view's activity. The static create, provideInstance and proxy methods give the same path
 * with or without a factory instance.
 */
package com.belsario.newszys.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.ChooseCityContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChooseCityModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<ChooseCityContract.View> viewProvider;

  public ChooseCityModule_ProvideRxPermissionsFactory(
      Provider<ChooseCityContract.View> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // Nothing is cached here, so each call asks the provider again and builds a new RxPermissions.
    return provideInstance(viewProvider);
  }

  public static RxPermissions provideInstance(Provider<ChooseCityContract.View> viewProvider) {
    return proxyProvideRxPermissions(viewProvider.get());
  }

  public static ChooseCityModule_ProvideRxPermissionsFactory create(
      Provider<ChooseCityContract.View> viewProvider) {
    return new ChooseCityModule_ProvideRxPermissionsFactory(viewProvider);
  }

  public static RxPermissions proxyProvideRxPermissions(ChooseCityContract.View view) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        ChooseCityModule.provideRxPermissions(view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
