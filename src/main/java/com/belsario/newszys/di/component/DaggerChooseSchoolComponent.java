/*
 * Builds the choose-school screen's object graph and injects it into ChooseSchoolActivity. The
 * Builder rejects a missing view or AppComponent, and the constructor wires every provider once
 * through initialize. inject then reads the presenter and RxPermissions from them. Objects are
 * created lazily on first get, not while wiring. The nested provider classes forward to the
 * AppComponent on every call.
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
import com.belsario.newszys.di.module.ChooseSchoolModule_ProvideRxPermissionsFactory;
import com.belsario.newszys.mvp.contract.ChooseSchoolContract;
import com.belsario.newszys.mvp.model.ChooseSchoolModel;
import com.belsario.newszys.mvp.model.ChooseSchoolModel_Factory;
import com.belsario.newszys.mvp.presenter.ChooseSchoolPresenter;
import com.belsario.newszys.mvp.presenter.ChooseSchoolPresenter_Factory;
import com.belsario.newszys.mvp.ui.activity.ChooseSchoolActivity;
import com.belsario.newszys.mvp.ui.activity.ChooseSchoolActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Component for the choose-school screen. The model, the presenter and RxPermissions are activity
 * scoped, so each is built once per component; everything else comes from the AppComponent.
 */
public final class DaggerChooseSchoolComponent implements ChooseSchoolComponent {
  /**
   * Forwards to the AppComponent on every get; no instance is kept.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  /**
   * Creates one ChooseSchoolModel on first get from the repository manager, Gson and Application,
   * and returns it afterwards.
   */
  private Provider<ChooseSchoolModel> chooseSchoolModelProvider;

  /**
   * Points at the same provider as chooseSchoolModelProvider, exposed as the contract type the
   * presenter needs.
   */
  private Provider<ChooseSchoolContract.Model> bindModelProvider;

  /**
   * Returns the builder's view on every get.
   */
  private Provider<ChooseSchoolContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  /**
   * Holds the first presenter it makes, so every injection through this component gets that one.
   */
  private Provider<ChooseSchoolPresenter> chooseSchoolPresenterProvider;

  private Provider<RxPermissions> provideRxPermissionsProvider;

  /**
   * initialize can read the builder's fields without checks because build has already rejected
   * nulls.
   */
  private DaggerChooseSchoolComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * view and appComponent must both be supplied before build, or build throws.
   */
  public static ChooseSchoolComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider =
        new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.chooseSchoolModelProvider =
        DoubleCheck.provider(
            ChooseSchoolModel_Factory.create(
                repositoryManagerProvider, gsonProvider, applicationProvider));
    // Casting the cached provider keeps one model behind both types; the raw cast is why unchecked
    // warnings are suppressed on this method.
    this.bindModelProvider = (Provider) chooseSchoolModelProvider;
    this.viewProvider = InstanceFactory.create(builder.view);
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.appManagerProvider =
        new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    this.imageLoaderProvider =
        new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    // Arguments must match the order ChooseSchoolPresenter_Factory.create declares: view first,
    // then model, error handler, application, app manager and image loader.
    this.chooseSchoolPresenterProvider =
        DoubleCheck.provider(
            ChooseSchoolPresenter_Factory.create(
                viewProvider,
                bindModelProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                appManagerProvider,
                imageLoaderProvider));
    // Built from the view provider once per component, so RxPermissions is tied to the bound view.
    this.provideRxPermissionsProvider =
        DoubleCheck.provider(ChooseSchoolModule_ProvideRxPermissionsFactory.create(viewProvider));
  }

  @Override
  public void inject(ChooseSchoolActivity activity) {
    injectChooseSchoolActivity(activity);
  }

  /**
   * The base activity's injector sets the presenter and the screen's injector sets RxPermissions.
   * Both come from caches, so a second injection gets the same two objects.
   */
  private ChooseSchoolActivity injectChooseSchoolActivity(ChooseSchoolActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, chooseSchoolPresenterProvider.get());
    ChooseSchoolActivity_MembersInjector.injectMRxPermissions(
        instance, provideRxPermissionsProvider.get());
    return instance;
  }

  private static final class Builder implements ChooseSchoolComponent.Builder {
    private ChooseSchoolContract.View view;

    private AppComponent appComponent;

    @Override
    public ChooseSchoolComponent build() {
      // Fails with an IllegalStateException naming the missing type before any wiring happens.
      if (view == null) {
        throw new IllegalStateException(
            ChooseSchoolContract.View.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChooseSchoolComponent(this);
    }

    @Override
    public Builder view(ChooseSchoolContract.View view) {
      // A null argument throws NullPointerException here, earlier than the check in build.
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
   * Wraps one AppComponent getter as a Provider: each get calls repositoryManager() afresh and
   * throws NullPointerException with the message below if it returns null. Every nested class here
   * follows this shape for its own getter.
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
   * Feeds the Application to both the model factory and the presenter factory.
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

  /**
   * Used only by the presenter factory.
   */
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
}
