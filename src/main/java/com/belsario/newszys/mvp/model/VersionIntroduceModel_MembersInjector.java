/*
 * Sets the Gson and Application fields on a VersionIntroduceModel that already exists.
 * injectMembers asks each stored provider for a value at call time and passes it to that field's
 * static setter. VersionIntroduceModel_Factory calls the same static setters directly after
 * constructing the model, so field injection behaves the same on both paths.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VersionIntroduceModel_MembersInjector implements MembersInjector<VersionIntroduceModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public VersionIntroduceModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<VersionIntroduceModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new VersionIntroduceModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(VersionIntroduceModel instance) {
    // Every call queries both providers again, so repeated injection replaces the fields with the
    // providers' current values.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(VersionIntroduceModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      VersionIntroduceModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
