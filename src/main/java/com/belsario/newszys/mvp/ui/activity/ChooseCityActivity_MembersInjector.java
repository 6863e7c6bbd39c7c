/*
 * Sets the inherited presenter and the RxPermissions field of a ChooseCityActivity from two
 * providers given at construction or through create.
 */
package com.belsario.newszys.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.presenter.ChooseCityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseCityActivity_MembersInjector implements MembersInjector<ChooseCityActivity> {
  private final Provider<ChooseCityPresenter> mPresenterProvider;

  private final Provider<RxPermissions> mRxPermissionsProvider;

  public ChooseCityActivity_MembersInjector(Provider<ChooseCityPresenter> mPresenterProvider,
      Provider<RxPermissions> mRxPermissionsProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mRxPermissionsProvider = mRxPermissionsProvider;
  }

  public static MembersInjector<ChooseCityActivity> create(
      Provider<ChooseCityPresenter> mPresenterProvider,
      Provider<RxPermissions> mRxPermissionsProvider) {
    return new ChooseCityActivity_MembersInjector(mPresenterProvider, mRxPermissionsProvider);
      }


  @Override
  public void injectMembers(ChooseCityActivity instance) {
    // The presenter is set first, then RxPermissions, and get() is called once on each provider
    // per injection.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectMRxPermissions(instance, mRxPermissionsProvider.get());
  }

  /**
   * Assigns the activity's package-visible field directly, so that field must not be private.
   */
  public static void injectMRxPermissions(ChooseCityActivity instance,
      RxPermissions mRxPermissions) {
    instance.mRxPermissions = mRxPermissions;
  }
}
