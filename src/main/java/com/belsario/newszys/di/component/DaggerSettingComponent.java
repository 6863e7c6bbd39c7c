/*
 * Wires the settings screen. `initialize` builds providers from the Builder's view and
 * `AppComponent`, and `inject` sets the activity's presenter. Its graph is smaller than the other
 * screens': the model takes only the repository manager, and the presenter takes only the model,
 * the view and the error handler, with no Application or AppManager. Both the view and the
 * `AppComponent` must be given before `build()`.
 */
package com.belsario.newszys.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.belsario.newszys.mvp.contract.SettingContract;
import com.belsario.newszys.mvp.model.SettingModel;
import com.belsario.newszys.mvp.model.SettingModel_Factory;
import com.belsario.newszys.mvp.presenter.SettingPresenter;
import com.belsario.newszys.mvp.presenter.SettingPresenter_Factory;
import com.belsario.newszys.mvp.ui.activity.SettingActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Component for the settings screen (interface SettingComponent.kt). The model and the presenter
 * are activity scoped; the AppComponent supplies the repository manager and the error handler.
 */
public final class DaggerSettingComponent implements SettingComponent {
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  /**
   * Wrapped in `DoubleCheck` below, so a component holds at most one `SettingModel`.
   */
  private Provider<SettingModel> settingModelProvider;

  private Provider<SettingContract.Model> bindModelProvider;

  private Provider<SettingContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private Provider<SettingPresenter> settingPresenterProvider;

  private DaggerSettingComponent(Builder builder) {
    initialize(builder);
  }

  public static SettingComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.settingModelProvider =
        DoubleCheck.provider(SettingModel_Factory.create(repositoryManagerProvider));
    // Raw cast reusing the memoized provider under the contract type; it relies on `SettingModel`
    // being usable as a `SettingContract.Model`.
    this.bindModelProvider = (Provider) settingModelProvider;
    // Wraps the exact view passed to the Builder; no copy is made.
    this.viewProvider = InstanceFactory.create(builder.view);
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    // Three providers in the order model, view, error handler; the error-handler bridge is read
    // when the presenter is constructed.
    this.settingPresenterProvider =
        DoubleCheck.provider(
            SettingPresenter_Factory.create(
                bindModelProvider, viewProvider, rxErrorHandlerProvider));
  }

  @Override
  public void inject(SettingActivity activity) {
    injectSettingActivity(activity);
  }

  /**
   * The first `get()` builds the model and the presenter; later injections through this component
   * reuse both.
   */
  private SettingActivity injectSettingActivity(SettingActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, settingPresenterProvider.get());
    return instance;
  }

  private static final class Builder implements SettingComponent.Builder {
    private SettingContract.View view;

    private AppComponent appComponent;

    /**
     * Throws `IllegalStateException` naming the missing type; the view is checked before the
     * `AppComponent`.
     */
    @Override
    public SettingComponent build() {
      if (view == null) {
        throw new IllegalStateException(
            SettingContract.View.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingComponent(this);
    }

    @Override
    public Builder view(SettingContract.View view) {
      // Null is refused here with `NullPointerException` rather than later in `build()`.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Bridges hold only the `AppComponent`; each `get()` calls it again and rejects a null result
   * with `NullPointerException`.
   */
  private static class com_jess_arms_di_component_AppComponent_repositoryManager
      implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      return Preconditions.checkNotNull(
          appComponent.repositoryManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_jess_arms_di_component_AppComponent_rxErrorHandler
      implements Provider<RxErrorHandler> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_rxErrorHandler(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxErrorHandler get() {
      return Preconditions.checkNotNull(
          appComponent.rxErrorHandler(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
