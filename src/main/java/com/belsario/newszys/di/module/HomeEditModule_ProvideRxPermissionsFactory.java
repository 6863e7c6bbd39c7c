/*
 * Supplies RxPermissions to Dagger through HomeEditModule, taking a HomeContract.View. get() pulls
 * a view from the stored provider and passes it to HomeEditModule.provideRxPermissions. The static
 * create, provideInstance and proxy methods give the same path with or without a factory instance.
 */
package com.belsario.newszys.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.HomeContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeEditModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<HomeContract.View> viewProvider;

  public HomeEditModule_ProvideRxPermissionsFactory(
      Provider<HomeContract.View> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // Nothing is cached here, so each call asks the provider again and builds a new RxPermissions.
    return provideInstance(viewProvider);
  }

  public static RxPermissions provideInstance(Provider<HomeContract.View> viewProvider) {
    return proxyProvideRxPermissions(viewProvider.get());
  }

  public static HomeEditModule_ProvideRxPermissionsFactory create(
      Provider<HomeContract.View> viewProvider) {
    return new HomeEditModule_ProvideRxPermissionsFactory(viewProvider);
  }

  public static RxPermissions proxyProvideRxPermissions(HomeContract.View view) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        HomeEditModule.provideRxPermissions(view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
