/*
 * Wires the home-edit screen's objects. `initialize` turns the Builder's view and `AppComponent`
 * into a chain of providers, wrapping the model and the presenter in `DoubleCheck` so each is
 * built at most once per component. `inject` then hands that presenter to the activity. Values
 * owned by the `AppComponent` are reached through small bridge providers that ask it again on
 * every `get()`. Both Builder inputs must be set before `build()`, because `initialize` reads them
 * at once.
 */
package com.belsario.newszys.di.component;

import android.app.Application;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.belsario.newszys.mvp.contract.HomeEditContract;
import com.belsario.newszys.mvp.model.HomeEditModel;
import com.belsario.newszys.mvp.model.HomeEditModel_Factory;
import com.belsario.newszys.mvp.presenter.HomeEditPresenter;
import com.belsario.newszys.mvp.presenter.HomeEditPresenter_Factory;
import com.belsario.newszys.mvp.ui.activity.HomeEditActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Component for the home-edit screen. The model and the presenter are activity scoped; the
 * AppComponent supplies the rest. The screen injects no RxPermissions, so the module's provider is
 * not used here.
 */
public final class DaggerHomeEditComponent implements HomeEditComponent {
  /**
   * Bridge to `AppComponent`; the model factory reads the repository manager through it when the
   * memoized model is first built.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private Provider<HomeEditModel> homeEditModelProvider;

  /**
   * The same provider object as `homeEditModelProvider`, typed as the contract, so the presenter
   * receives the one memoized model.
   */
  private Provider<HomeEditContract.Model> bindModelProvider;

  /**
   * Wraps the exact view instance given to the Builder; every `get()` returns that same object.
   */
  private Provider<HomeEditContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  private Provider<HomeEditPresenter> homeEditPresenterProvider;

  /**
   * Private, so instances come only from `Builder.build()`, which has already checked that view
   * and `appComponent` are set.
   */
  private DaggerHomeEditComponent(Builder builder) {
    initialize(builder);
  }

  public static HomeEditComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Providers are created in dependency order: each factory captures the provider objects passed
    // to `create()`. A field still null at that moment would be handed on as null.
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    // `DoubleCheck` memoizes: the first `get()` builds the model and later calls return it, so one
    // model lives as long as this component.
    this.homeEditModelProvider =
        DoubleCheck.provider(HomeEditModel_Factory.create(repositoryManagerProvider));
    // Raw cast that reuses the memoized provider for the contract type; it relies on
    // `HomeEditModel` being usable as a `HomeEditContract.Model`.
    this.bindModelProvider = (Provider) homeEditModelProvider;
    // `InstanceFactory` rejects null, but the Builder has already ensured a non-null view.
    this.viewProvider = InstanceFactory.create(builder.view);
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.applicationProvider =
        new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.appManagerProvider =
        new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // The presenter factory takes model, view, error handler, application and app manager in that
    // order. It is memoized the same way as the model.
    this.homeEditPresenterProvider =
        DoubleCheck.provider(
            HomeEditPresenter_Factory.create(
                bindModelProvider,
                viewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                appManagerProvider));
  }

  @Override
  public void inject(HomeEditActivity activity) {
    injectHomeEditActivity(activity);
  }

  /**
   * The first `get()` here builds the presenter and, through its factory, the model. Later
   * injections through this component receive the same presenter.
   */
  private HomeEditActivity injectHomeEditActivity(HomeEditActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, homeEditPresenterProvider.get());
    return instance;
  }

  /**
   * Collects the two required inputs. Setters reject null at once, and `build()` rejects a missing
   * one, so a half-filled builder fails before any provider exists.
   */
  private static final class Builder implements HomeEditComponent.Builder {
    private HomeEditContract.View view;

    private AppComponent appComponent;

    @Override
    public HomeEditComponent build() {
      // Checked before `appComponent`, so when both are missing the view is the one reported.
      if (view == null) {
        throw new IllegalStateException(
            HomeEditContract.View.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeEditComponent(this);
    }

    @Override
    public Builder view(HomeEditContract.View view) {
      // `checkNotNull` throws `NullPointerException` on null; calling the setter again simply
      // replaces the earlier value.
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
   * Bridge providers keep no value of their own. Each `get()` calls the `AppComponent` method
   * again and throws `NullPointerException` with this message if it returns null.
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
