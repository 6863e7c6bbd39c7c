/*
 * Settings model with no methods of its own; it hands the injected IRepositoryManager to
 * BaseModel, and ActivityScope keeps one instance per SettingComponent.
 */
package com.belsario.newszys.mvp.model

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.belsario.newszys.mvp.contract.SettingContract
import javax.inject.Inject

@ActivityScope
class SettingModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), SettingContract.Model
