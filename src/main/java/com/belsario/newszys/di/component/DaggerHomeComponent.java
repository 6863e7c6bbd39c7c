/*
 * Builds the home screens' object graph and injects one of three activities: HomeActivity,
 * NewHomeActivity or NewHomeActivity2. The Builder requires a view and the AppComponent,
 * initialize wires the providers once, and each inject method fills the presenter and
 * RxPermissions fields the same way. Activities injected through one component share the model and
 * RxPermissions, while each gets its own presenter. App-wide objects come through nested providers
 * that call the AppComponent on every get.
 */
package com.belsario.newszys.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.di.module.HomeModule_ProvideRxPermissionsFactory;
import com.belsario.newszys.mvp.contract.HomeContract;
import com.belsario.newszys.mvp.model.HomeModel;
import com.belsario.newszys.mvp.model.HomeModel_Factory;
import com.belsario.newszys.mvp.presenter.HomePresenter;
import com.belsario.newszys.mvp.presenter.HomePresenter_Factory;
import com.belsario.newszys.mvp.ui.activity.HomeActivity;
import com.belsario.newszys.mvp.ui.activity.HomeActivity_MembersInjector;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2_MembersInjector;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Component for the home screens. The model and RxPermissions are activity scoped; HomePresenter
 * is not, so every injection gets a new presenter. Everything else comes from the AppComponent.
 */
public final class DaggerHomeComponent implements HomeComponent {
  /**
   * Calls the AppComponent again on each get; keeps nothing.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  /**
   * Builds one HomeModel on first get and reuses it, including across presenters.
   */
  private Provider<HomeModel> homeModelProvider;

  /**
   * Same provider as homeModelProvider under the contract type, so every new presenter receives
   * the one cached model.
   */
  private Provider<HomeContract.Model> bindModelProvider;

  /**
   * Returns the builder's view every time.
   */
  private Provider<HomeContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  /**
   * A plain factory with no caching: each get builds a new HomePresenter from the providers below.
   */
  private Provider<HomePresenter> homePresenterProvider;

  private Provider<RxPermissions> provideRxPermissionsProvider;

  /**
   * build has already rejected null inputs, so initialize reads them unchecked.
   */
  private DaggerHomeComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Set view and appComponent before build, or it throws.
   */
  public static HomeComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider =
        new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.homeModelProvider =
        DoubleCheck.provider(
            HomeModel_Factory.create(
                repositoryManagerProvider, gsonProvider, applicationProvider));
    // The raw cast keeps one cached model behind both types; the warning it raises is the one
    // suppressed on this method.
    this.bindModelProvider = (Provider) homeModelProvider;
    this.viewProvider = InstanceFactory.create(builder.view);
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.appManagerProvider =
        new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // No DoubleCheck wrapper here, unlike the model and RxPermissions. Arguments follow
    // HomePresenter_Factory.create: model, view, error handler, application, app manager.
    this.homePresenterProvider =
        HomePresenter_Factory.create(
            bindModelProvider,
            viewProvider,
            rxErrorHandlerProvider,
            applicationProvider,
            appManagerProvider);
    // Created from the bound view once per component and shared by every activity it injects.
    this.provideRxPermissionsProvider =
        DoubleCheck.provider(HomeModule_ProvideRxPermissionsFactory.create(viewProvider));
  }

  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  @Override
  public void inject(NewHomeActivity activity) {
    injectNewHomeActivity(activity);
  }

  @Override
  public void inject(NewHomeActivity2 activity) {
    injectNewHomeActivity2(activity);
  }

  /**
   * Each inject call hands the activity a newly built presenter but the same cached RxPermissions.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, homePresenterProvider.get());
    HomeActivity_MembersInjector.injectMRxPermissions(instance, provideRxPermissionsProvider.get());
    return instance;
  }

  /**
   * Same steps as for HomeActivity, through NewHomeActivity's own injector.
   */
  private NewHomeActivity injectNewHomeActivity(NewHomeActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, homePresenterProvider.get());
    NewHomeActivity_MembersInjector.injectMRxPermissions(
        instance, provideRxPermissionsProvider.get());
    return instance;
  }

  /**
   * Same steps again for NewHomeActivity2.
   */
  private NewHomeActivity2 injectNewHomeActivity2(NewHomeActivity2 instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, homePresenterProvider.get());
    NewHomeActivity2_MembersInjector.injectMRxPermissions(
        instance, provideRxPermissionsProvider.get());
    return instance;
  }

  private static final class Builder implements HomeComponent.Builder {
    private HomeContract.View view;

    private AppComponent appComponent;

    @Override
    public HomeComponent build() {
      // A missing view or AppComponent fails with an IllegalStateException naming the type.
      if (view == null) {
        throw new IllegalStateException(
            HomeContract.View.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeComponent(this);
    }

    @Override
    public Builder view(HomeContract.View view) {
      // Rejects null immediately with NullPointerException.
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
   * Turns one AppComponent getter into a Provider: every get calls repositoryManager() again and
   * throws NullPointerException with the message below on a null result. The other nested classes
   * do the same for gson, application, rxErrorHandler and appManager.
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

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(
          appComponent.gson(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Given to both the model factory and the presenter factory.
   */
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
