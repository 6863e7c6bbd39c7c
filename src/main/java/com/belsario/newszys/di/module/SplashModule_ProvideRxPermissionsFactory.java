/*
 * Supplies RxPermissions to Dagger for the splash screen. get() pulls a view from the stored
 * provider and passes it to SplashModule.provideRxPermissions, which builds the object from that
 * view's activity. The static create, provideInstance and proxy methods give the same path with or
 * without a factory instance.
 */
package com.belsario.newszys.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.SplashContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SplashModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<SplashContract.View> viewProvider;

  public SplashModule_ProvideRxPermissionsFactory(Provider<SplashContract.View> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // Nothing is cached here, so each call asks the provider again and builds a new RxPermissions.
    return provideInstance(viewProvider);
  }

  public static RxPermissions provideInstance(Provider<SplashContract.View> viewProvider) {
    return proxyProvideRxPermissions(viewProvider.get());
  }

  public static SplashModule_ProvideRxPermissionsFactory create(
      Provider<SplashContract.View> viewProvider) {
    return new SplashModule_ProvideRxPermissionsFactory(viewProvider);
  }

  public static RxPermissions proxyProvideRxPermissions(SplashContract.View view) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        SplashModule.provideRxPermissions(view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
