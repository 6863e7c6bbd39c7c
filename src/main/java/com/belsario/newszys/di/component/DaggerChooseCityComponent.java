/*
 * Builds the choose-city screen's object graph and injects it into ChooseCityActivity. The Builder
 * checks that the view and the AppComponent were set, and the constructor runs initialize once to
 * wire a provider for every dependency. inject then asks those providers for the presenter and
 * RxPermissions. Nothing is created during wiring; each object is made on its first get. Providers
 * for app-wide objects are small nested classes that ask the AppComponent again on every get.
 */
package com.belsario.newszys.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.di.module.ChooseCityModule_ProvideRxPermissionsFactory;
import com.belsario.newszys.mvp.contract.ChooseCityContract;
import com.belsario.newszys.mvp.model.ChooseCityModel;
import com.belsario.newszys.mvp.model.ChooseCityModel_Factory;
import com.belsario.newszys.mvp.presenter.ChooseCityPresenter;
import com.belsario.newszys.mvp.presenter.ChooseCityPresenter_Factory;
import com.belsario.newszys.mvp.ui.activity.ChooseCityActivity;
import com.belsario.newszys.mvp.ui.activity.ChooseCityActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Component for the choose-city screen. The model, the presenter and RxPermissions are activity
 * scoped, so each is built once per component; everything else comes from the AppComponent.
 */
public final class DaggerChooseCityComponent implements ChooseCityComponent {
  /**
   * Re-reads the AppComponent on each get; nothing is cached here.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  /**
   * Lazily builds one ChooseCityModel from the repository manager, Gson and Application, then
   * returns that same instance.
   */
  private Provider<ChooseCityModel> chooseCityModelProvider;

  /**
   * Same object as chooseCityModelProvider, typed as the contract so the presenter factory can
   * accept it.
   */
  private Provider<ChooseCityContract.Model> bindModelProvider;

  /**
   * Always returns the view handed to the builder.
   */
  private Provider<ChooseCityContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  /**
   * Caches the first presenter, so repeated injections through this component share it.
   */
  private Provider<ChooseCityPresenter> chooseCityPresenterProvider;

  private Provider<RxPermissions> provideRxPermissionsProvider;

  /**
   * Only a Builder that passed its null checks reaches here, so initialize may read builder.view
   * and builder.appComponent directly.
   */
  private DaggerChooseCityComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Both view and appComponent must be called before build, or build throws.
   */
  public static ChooseCityComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider =
        new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.chooseCityModelProvider =
        DoubleCheck.provider(
            ChooseCityModel_Factory.create(
                repositoryManagerProvider, gsonProvider, applicationProvider));
    // A raw cast instead of a new provider keeps a single cached model behind both types; the
    // unchecked warning it raises is what the annotation above suppresses.
    this.bindModelProvider = (Provider) chooseCityModelProvider;
    // InstanceFactory wraps the builder's non-null view and returns it on every get.
    this.viewProvider = InstanceFactory.create(builder.view);
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.imageLoaderProvider =
        new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    this.appManagerProvider =
        new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // Arguments must stay in the order ChooseCityPresenter_Factory.create declares: model, view,
    // error handler, image loader, application, app manager.
    this.chooseCityPresenterProvider =
        DoubleCheck.provider(
            ChooseCityPresenter_Factory.create(
                bindModelProvider,
                viewProvider,
                rxErrorHandlerProvider,
                imageLoaderProvider,
                applicationProvider,
                appManagerProvider));
    // RxPermissions is made from the view provider, so it belongs to this screen's view and is
    // built once.
    this.provideRxPermissionsProvider =
        DoubleCheck.provider(ChooseCityModule_ProvideRxPermissionsFactory.create(viewProvider));
  }

  @Override
  public void inject(ChooseCityActivity activity) {
    injectChooseCityActivity(activity);
  }

  /**
   * The presenter goes in through the base activity's injector and the permissions through the
   * screen's own. Injecting another activity with this component hands it the same cached
   * presenter and RxPermissions.
   */
  private ChooseCityActivity injectChooseCityActivity(ChooseCityActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, chooseCityPresenterProvider.get());
    ChooseCityActivity_MembersInjector.injectMRxPermissions(
        instance, provideRxPermissionsProvider.get());
    return instance;
  }

  private static final class Builder implements ChooseCityComponent.Builder {
    private ChooseCityContract.View view;

    private AppComponent appComponent;

    @Override
    public ChooseCityComponent build() {
      // Missing inputs fail here with an IllegalStateException naming the type, before any
      // provider exists.
      if (view == null) {
        throw new IllegalStateException(
            ChooseCityContract.View.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChooseCityComponent(this);
    }

    @Override
    public Builder view(ChooseCityContract.View view) {
      // checkNotNull throws NullPointerException on null, so a null view fails at the setter
      // rather than in build.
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
   * Adapts an AppComponent method to a Provider. Every get calls appComponent.repositoryManager()
   * again, and a null result throws NullPointerException with the message below. The other nested
   * providers follow the same pattern for their own getter.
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
   * Shared by the model factory and the presenter factory; both receive the Application through
   * this wrapper.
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

  private static class com_jess_arms_di_component_AppComponent_imageLoader
      implements Provider<ImageLoader> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_imageLoader(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader get() {
      return Preconditions.checkNotNull(
          appComponent.imageLoader(),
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
