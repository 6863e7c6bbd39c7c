/*
 * Dagger members injector for SettingActivity. It holds a provider of SettingPresenter, and
 * injectMembers takes one presenter from it and sets it on the activity through the base
 * activity's presenter injector. create wraps a given provider in a new injector.
 */
package com.belsario.newszys.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.belsario.newszys.mvp.presenter.SettingPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Puts the provided SettingPresenter into the base activity's mPresenter field.
 */
public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<SettingPresenter> mPresenterProvider;

  public SettingActivity_MembersInjector(Provider<SettingPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SettingActivity> create(
      Provider<SettingPresenter> mPresenterProvider) {
    return new SettingActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
