/*
 * Empty interfaces that give the settings screen's model and view their own injectable types.
 */
package com.belsario.newszys.mvp.contract

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface SettingContract {
    interface View : IView
    interface Model : IModel
}
