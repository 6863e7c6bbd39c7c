/*
 * Supplies RxPermissions to Dagger for the school screen. get() takes a view from the stored
 * provider and passes it to ChooseSchoolModule.provideRxPermissions, which builds the object from
 * that view's activity. The static create, provideInstance and proxy methods give the same path
 * with or without a factory instance.
 */
package com.belsario.newszys.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.contract.ChooseSchoolContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChooseSchoolModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<ChooseSchoolContract.View> viewProvider;

  public ChooseSchoolModule_ProvideRxPermissionsFactory(
      Provider<ChooseSchoolContract.View> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // Nothing is cached here, so each call asks the provider again and builds a new RxPermissions.
    return provideInstance(viewProvider);
  }

  public static RxPermissions provideInstance(Provider<ChooseSchoolContract.View> viewProvider) {
    return proxyProvideRxPermissions(viewProvider.get());
  }

  public static ChooseSchoolModule_ProvideRxPermissionsFactory create(
      Provider<ChooseSchoolContract.View> viewProvider) {
    return new ChooseSchoolModule_ProvideRxPermissionsFactory(viewProvider);
  }

  public static RxPermissions proxyProvideRxPermissions(ChooseSchoolContract.View view) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        ChooseSchoolModule.provideRxPermissions(view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
