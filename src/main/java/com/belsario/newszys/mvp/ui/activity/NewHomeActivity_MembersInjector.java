/*
 * Supplies a NewHomeActivity with its dependencies. Each injectMembers call pulls a fresh value
 * from both providers, hands the HomePresenter to the base-activity injector and assigns the
 * RxPermissions directly to the activity. Whether the same instances come back on later calls
 * depends only on the providers given to create or the constructor.
 */
package com.belsario.newszys.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.presenter.HomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewHomeActivity_MembersInjector
    implements MembersInjector<NewHomeActivity> {
  private final Provider<HomePresenter> mPresenterProvider;

  private final Provider<RxPermissions> mRxPermissionsProvider;

  public NewHomeActivity_MembersInjector(Provider<HomePresenter> mPresenterProvider,
      Provider<RxPermissions> mRxPermissionsProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mRxPermissionsProvider = mRxPermissionsProvider;
  }

  public static MembersInjector<NewHomeActivity> create(
      Provider<HomePresenter> mPresenterProvider,
      Provider<RxPermissions> mRxPermissionsProvider) {
    return new NewHomeActivity_MembersInjector(mPresenterProvider, mRxPermissionsProvider);}

  @Override
  public void injectMembers(NewHomeActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectMRxPermissions(instance, mRxPermissionsProvider.get());
  }

  public static void injectMRxPermissions(NewHomeActivity instance,
      RxPermissions mRxPermissions) {
    // This is a plain field assignment, so mRxPermissions has to remain accessible from this
    // package.
    instance.mRxPermissions = mRxPermissions;
  }
}
