/*
 * Injects the presenter and RxPermissions into a ChooseSchoolActivity, taking each from its
 * Provider at the moment of injection. injectMembers sets mPresenter through the base activity's
 * injector and then sets mRxPermissions through the static helper, which writes the
 * package-visible field directly. create is a factory around the same constructor.
 */
package com.belsario.newszys.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.presenter.ChooseSchoolPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseSchoolActivity_MembersInjector implements MembersInjector<ChooseSchoolActivity> {
  private final Provider<ChooseSchoolPresenter> mPresenterProvider;

  private final Provider<RxPermissions> mRxPermissionsProvider;

  public ChooseSchoolActivity_MembersInjector(
      Provider<ChooseSchoolPresenter> mPresenterProvider,
      Provider<RxPermissions> mRxPermissionsProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mRxPermissionsProvider = mRxPermissionsProvider;
  }

  public static MembersInjector<ChooseSchoolActivity> create(
      Provider<ChooseSchoolPresenter> mPresenterProvider,
      Provider<RxPermissions> mRxPermissionsProvider) {
    return new ChooseSchoolActivity_MembersInjector(mPresenterProvider, mRxPermissionsProvider);
  }

  /**
   * get() is called on each provider for every injection, so whether instances are shared depends
   * on the providers' scoping.
   */
  @Override
  public void injectMembers(ChooseSchoolActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectMRxPermissions(instance, mRxPermissionsProvider.get());
  }

  public static void injectMRxPermissions(ChooseSchoolActivity instance,
      RxPermissions mRxPermissions) {
    instance.mRxPermissions = mRxPermissions;
  }
}
