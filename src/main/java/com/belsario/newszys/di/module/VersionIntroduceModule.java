/*
 * Dagger module that only binds VersionIntroduceModel wherever VersionIntroduceContract.Model is
 * requested, with no permissions or other bindings.
 */
package com.belsario.newszys.di.module;

import com.belsario.newszys.mvp.contract.VersionIntroduceContract;
import com.belsario.newszys.mvp.model.VersionIntroduceModel;

import dagger.Binds;

@dagger.Module
public abstract class VersionIntroduceModule {

    @Binds
    abstract VersionIntroduceContract.Model bindModule(VersionIntroduceModel model);

}
