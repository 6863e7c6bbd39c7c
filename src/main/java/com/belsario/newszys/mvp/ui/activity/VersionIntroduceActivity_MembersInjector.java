/*
 * Supplies the activity's presenter. create wraps a presenter provider. Each injectMembers call
 * takes one presenter from that provider and stores it in the base activity's presenter field.
 */
package com.belsario.newszys.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.belsario.newszys.mvp.presenter.VersionIntroducePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VersionIntroduceActivity_MembersInjector implements MembersInjector<VersionIntroduceActivity> {
  private final Provider<VersionIntroducePresenter> mPresenterProvider;

  public VersionIntroduceActivity_MembersInjector(Provider<VersionIntroducePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<VersionIntroduceActivity> create(
      Provider<VersionIntroducePresenter> mPresenterProvider) {
    return new VersionIntroduceActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(VersionIntroduceActivity instance) {
    // Whether get() returns a new or shared presenter depends on the scope of the provider passed
    // in.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
