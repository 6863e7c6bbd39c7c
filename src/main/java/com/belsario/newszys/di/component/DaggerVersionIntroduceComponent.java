/*
 * Assembles the version-history screen. `initialize` builds providers from the Builder's view and
 * `AppComponent`, and `DoubleCheck` keeps one model and one presenter for each component. `inject`
 * stores the presenter in the activity's `BaseActivity` field. The model factory draws on the
 * repository manager, Gson and the Application. The presenter factory draws on the model, the
 * view, the error handler, the Application and the AppManager. Each `AppComponent` value is
 * fetched through a bridge provider on every `get()`.
 */
package com.belsario.newszys.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.belsario.newszys.mvp.contract.VersionIntroduceContract;
import com.belsario.newszys.mvp.model.VersionIntroduceModel;
import com.belsario.newszys.mvp.model.VersionIntroduceModel_Factory;
import com.belsario.newszys.mvp.presenter.VersionIntroducePresenter;
import com.belsario.newszys.mvp.presenter.VersionIntroducePresenter_Factory;
import com.belsario.newszys.mvp.ui.activity.VersionIntroduceActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Component for the version-history screen. The model and the presenter are activity scoped; the
 * AppComponent supplies the rest.
 */
public final class DaggerVersionIntroduceComponent implements VersionIntroduceComponent {
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  /**
   * Shared by the model factory and the presenter factory.
   */
  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private Provider<VersionIntroduceModel> versionIntroduceModelProvider;

  /**
   * The same provider as `versionIntroduceModelProvider`, under the contract type, so the
   * presenter gets the memoized model.
   */
  private Provider<VersionIntroduceContract.Model> bindModelProvider;

  /**
   * Always yields the one view instance given to the Builder.
   */
  private Provider<VersionIntroduceContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  private Provider<VersionIntroducePresenter> versionIntroducePresenterProvider;

  /**
   * Reachable only via `Builder.build()`, which guarantees both inputs are non-null.
   */
  private DaggerVersionIntroduceComponent(Builder builder) {
    initialize(builder);
  }

  public static VersionIntroduceComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters: each factory below captures the providers it is given at `create()` time, so
    // the bridges must exist before the model and presenter providers.
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider =
        new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    // `DoubleCheck` builds the model on the first `get()` and returns that same model afterwards.
    this.versionIntroduceModelProvider =
        DoubleCheck.provider(
            VersionIntroduceModel_Factory.create(
                repositoryManagerProvider, gsonProvider, applicationProvider));
    // Raw cast reusing the memoized provider; it relies on `VersionIntroduceModel` being usable as
    // a `VersionIntroduceContract.Model`.
    this.bindModelProvider = (Provider) versionIntroduceModelProvider;
    this.viewProvider = InstanceFactory.create(builder.view);
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.appManagerProvider =
        new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // Model first, then view, error handler, application and app manager; the result is memoized
    // like the model.
    this.versionIntroducePresenterProvider =
        DoubleCheck.provider(
            VersionIntroducePresenter_Factory.create(
                bindModelProvider,
                viewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                appManagerProvider));
  }

  @Override
  public void inject(VersionIntroduceActivity activity) {
    injectVersionIntroduceActivity(activity);
  }

  /**
   * The first `get()` builds the presenter and the model behind it; repeat injections through this
   * component receive the cached presenter.
   */
  private VersionIntroduceActivity injectVersionIntroduceActivity(
      VersionIntroduceActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(
        instance, versionIntroducePresenterProvider.get());
    return instance;
  }

  /**
   * Holds the two required inputs. Setters refuse null immediately, and `build()` refuses an input
   * that was never set.
   */
  private static final class Builder implements VersionIntroduceComponent.Builder {
    private VersionIntroduceContract.View view;

    private AppComponent appComponent;

    @Override
    public VersionIntroduceComponent build() {
      // View before `AppComponent`: with both missing, the exception names the view's type.
      if (view == null) {
        throw new IllegalStateException(
            VersionIntroduceContract.View.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerVersionIntroduceComponent(this);
    }

    @Override
    public Builder view(VersionIntroduceContract.View view) {
      // Throws `NullPointerException` on null; calling again overwrites the earlier view.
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
   * Bridges keep no value. Each `get()` calls the `AppComponent` again and raises
   * `NullPointerException` with this message if it answers null.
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
     * Reuse of the Gson instance depends on the `AppComponent` and on the memoized model that
     * consumes it, not on this bridge.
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
