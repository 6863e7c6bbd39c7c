/*
 * Injects the Gson and Application fields into a VersionCheckModel that already exists.
 * injectMembers fetches each value from its provider at call time and forwards it to the matching
 * static setter. VersionCheckModel_Factory uses the same static setters right after construction,
 * so both paths write the fields through one place.
 */
package com.belsario.newszys.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VersionCheckModel_MembersInjector implements MembersInjector<VersionCheckModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public VersionCheckModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<VersionCheckModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new VersionCheckModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(VersionCheckModel instance) {
    // Providers are read on every call, so injecting twice overwrites both fields with whatever
    // the providers return at that moment.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(VersionCheckModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      VersionCheckModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
