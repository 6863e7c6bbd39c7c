/*
 * Assembles the version-check screen. `initialize` converts the Builder's view and `AppComponent`
 * into providers, wrapping the model and the presenter in `DoubleCheck` so each is built once per
 * component. `inject` passes the presenter to the activity's `BaseActivity` field. The model is
 * fed the repository manager, Gson and the Application. The presenter receives the model, view,
 * error handler, Application and AppManager. `AppComponent` values arrive through bridge providers
 * that call it on every `get()`.
 */
package com.belsario.newszys.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.belsario.newszys.mvp.contract.VersionCheckContract;
import com.belsario.newszys.mvp.model.VersionCheckModel;
import com.belsario.newszys.mvp.model.VersionCheckModel_Factory;
import com.belsario.newszys.mvp.presenter.VersionCheckPresenter;
import com.belsario.newszys.mvp.presenter.VersionCheckPresenter_Factory;
import com.belsario.newszys.mvp.ui.activity.VersionCheckActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Component for the version-check screen. The model and the presenter are activity scoped; the
 * AppComponent supplies the rest.
 */
public final class DaggerVersionCheckComponent implements VersionCheckComponent {
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  /**
   * One bridge serves both the model factory and the presenter factory.
   */
  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private Provider<VersionCheckModel> versionCheckModelProvider;

  /**
   * Same object as `versionCheckModelProvider`, so model and contract requests share one instance.
   */
  private Provider<VersionCheckContract.Model> bindModelProvider;

  /**
   * Returns the view passed to the Builder on every `get()`.
   */
  private Provider<VersionCheckContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  private Provider<VersionCheckPresenter> versionCheckPresenterProvider;

  /**
   * Only `Builder.build()` calls this, after confirming both inputs are present.
   */
  private DaggerVersionCheckComponent(Builder builder) {
    initialize(builder);
  }

  public static VersionCheckComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Bridges are created first because the model and presenter factories capture the provider
    // references handed to `create()`; a null field at that point would stay null inside them.
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider =
        new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    // Memoized: the first `get()` builds the model from the three bridges, and later calls return
    // that model.
    this.versionCheckModelProvider =
        DoubleCheck.provider(
            VersionCheckModel_Factory.create(
                repositoryManagerProvider, gsonProvider, applicationProvider));
    // Raw cast reusing the memoized provider for the contract type; it relies on
    // `VersionCheckModel` being usable as a `VersionCheckContract.Model`.
    this.bindModelProvider = (Provider) versionCheckModelProvider;
    this.viewProvider = InstanceFactory.create(builder.view);
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.appManagerProvider =
        new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // Model comes first and view second in this factory's arguments, as in the home-edit and
    // version-history screens.
    this.versionCheckPresenterProvider =
        DoubleCheck.provider(
            VersionCheckPresenter_Factory.create(
                bindModelProvider,
                viewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                appManagerProvider));
  }

  @Override
  public void inject(VersionCheckActivity activity) {
    injectVersionCheckActivity(activity);
  }

  /**
   * The first `get()` builds the presenter, and through it the model; later injections through
   * this component get the same presenter.
   */
  private VersionCheckActivity injectVersionCheckActivity(VersionCheckActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, versionCheckPresenterProvider.get());
    return instance;
  }

  /**
   * Accumulates the view and the `AppComponent`; both must be set, non-null, before `build()`.
   */
  private static final class Builder implements VersionCheckComponent.Builder {
    private VersionCheckContract.View view;

    private AppComponent appComponent;

    @Override
    public VersionCheckComponent build() {
      // The view is checked first, so when both inputs are missing the exception names the view's
      // type.
      if (view == null) {
        throw new IllegalStateException(
            VersionCheckContract.View.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerVersionCheckComponent(this);
    }

    @Override
    public Builder view(VersionCheckContract.View view) {
      // `checkNotNull` throws on null; a second call replaces the stored view.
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
   * Bridge providers store only the `AppComponent`. Each `get()` asks it again and throws
   * `NullPointerException` with this message on a null result.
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

  private static class com_jess_arms_di_component_AppComponent_gson
      implements Provider<Gson> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_gson(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    /**
     * Nothing is cached here; Gson reuse depends on the `AppComponent` and on the memoized model
     * that consumes it.
     */
    @Override
    public Gson get() {
      return Preconditions.checkNotNull(
          appComponent.gson(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_jess_arms_di_component_AppComponent_application
      implements Provider<Application> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_application(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(
          appComponent.application(),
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

  private static class com_jess_arms_di_component_AppComponent_appManager
      implements Provider<AppManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_appManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppManager get() {
      return Preconditions.checkNotNull(
          appComponent.appManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
