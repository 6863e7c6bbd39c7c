/*
 * Supplies VersionCheckActivity with its presenter: create wraps a Dagger Provider, and
 * injectMembers takes a presenter from it and hands it to
 * BaseActivity_MembersInjector.injectMPresenter.
 */
package com.belsario.newszys.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.belsario.newszys.mvp.presenter.VersionCheckPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VersionCheckActivity_MembersInjector
    implements MembersInjector<VersionCheckActivity> {
  private final Provider<VersionCheckPresenter> mPresenterProvider;

  public VersionCheckActivity_MembersInjector(
      Provider<VersionCheckPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<VersionCheckActivity> create(
      Provider<VersionCheckPresenter> mPresenterProvider) {
    return new VersionCheckActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(VersionCheckActivity instance) {
    // get() is called on every injection, so whether instances are shared depends on the
    // provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
