/*
 * Gives HomeEditActivity its presenter by taking one from the Provider and handing it to the base
 * activity's injection helper, so the mPresenter field used by the screen is filled when the
 * component's inject runs.
 */
package com.belsario.newszys.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.belsario.newszys.mvp.presenter.HomeEditPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeEditActivity_MembersInjector implements MembersInjector<HomeEditActivity> {
  private final Provider<HomeEditPresenter> mPresenterProvider;

  public HomeEditActivity_MembersInjector(Provider<HomeEditPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<HomeEditActivity> create(
      Provider<HomeEditPresenter> mPresenterProvider) {
    return new HomeEditActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(HomeEditActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
