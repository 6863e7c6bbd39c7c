/*
 * Supplies RxPermissions to Dagger for the login screen. get() pulls a view from the stored
 * provider and passes it to LoginModule.provideRxPermissions, which builds the object from that
 * view's activity. The static create, provideInstance and proxy methods give the same path with or
 * without a factory instance.
 */
package com.belsario.newszys.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<LoginContract.View> viewProvider;

  public LoginModule_ProvideRxPermissionsFactory(Provider<LoginContract.View> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // Nothing is cached here, so each call asks the provider again and builds a new RxPermissions.
    return provideInstance(viewProvider);
  }

  public static RxPermissions provideInstance(Provider<LoginContract.View> viewProvider) {
    return proxyProvideRxPermissions(viewProvider.get());
  }

  public static LoginModule_ProvideRxPermissionsFactory create(
      Provider<LoginContract.View> viewProvider) {
    return new LoginModule_ProvideRxPermissionsFactory(viewProvider);
  }

  public static RxPermissions proxyProvideRxPermissions(LoginContract.View view) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        LoginModule.provideRxPermissions(view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
