/*
 * Dagger module that only binds VersionCheckModel wherever VersionCheckContract.Model is
 * requested, with no permissions or other bindings.
 */
package com.belsario.newszys.di.module;

import com.belsario.newszys.mvp.contract.VersionCheckContract;
import com.belsario.newszys.mvp.model.VersionCheckModel;

import dagger.Binds;

@dagger.Module
public abstract class VersionCheckModule {
    @Binds
    abstract VersionCheckContract.Model bindModel(VersionCheckModel model);
}
