/*
 * Tells Dagger to supply SettingModel wherever SettingContract.Model is requested, with no factory
 * code.
 */
package com.belsario.newszys.di.module

import com.belsario.newszys.mvp.contract.SettingContract
import com.belsario.newszys.mvp.model.SettingModel
import dagger.Binds
import dagger.Module

@Module
abstract class SettingModule {
    @Binds
    abstract fun bindModel(model: SettingModel): SettingContract.Model
}
