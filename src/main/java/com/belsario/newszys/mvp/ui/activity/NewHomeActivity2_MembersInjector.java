/*
 * Supplies a NewHomeActivity2 with its dependencies. On every call, injectMembers asks each
 * provider for a value, writes the HomePresenter through the base-activity injector and writes the
 * RxPermissions straight into the activity's field. Whether repeated calls hand out the same
 * objects depends on the providers passed to create or the constructor.
 */
package com.belsario.newszys.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.presenter.HomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewHomeActivity2_MembersInjector implements MembersInjector<NewHomeActivity2> {
  private final Provider<HomePresenter> mPresenterProvider;

  private final Provider<RxPermissions> mRxPermissionsProvider;

  public NewHomeActivity2_MembersInjector(Provider<HomePresenter> mPresenterProvider,
      Provider<RxPermissions> mRxPermissionsProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mRxPermissionsProvider = mRxPermissionsProvider;
  }

  public static MembersInjector<NewHomeActivity2> create(
      Provider<HomePresenter> mPresenterProvider,
      Provider<RxPermissions> mRxPermissionsProvider) {
    return new NewHomeActivity2_MembersInjector(mPresenterProvider, mRxPermissionsProvider);}

  @Override
  public void injectMembers(NewHomeActivity2 instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectMRxPermissions(instance, mRxPermissionsProvider.get());
  }

  public static void injectMRxPermissions(NewHomeActivity2 instance,
      RxPermissions mRxPermissions) {
    // This is a direct field write, so mRxPermissions must stay visible to this package.
    instance.mRxPermissions = mRxPermissions;
  }
}
