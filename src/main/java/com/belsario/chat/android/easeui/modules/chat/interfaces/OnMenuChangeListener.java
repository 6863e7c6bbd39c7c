package com.belsario.chat.android.easeui.modules.chat.interfaces;

import android.view.View;
import android.widget.PopupWindow;

import com.belsario.chat.android.easeui.modules.menu.EasePopupWindowHelper;
import com.belsario.chat.android.easeui.modules.menu.MenuItemBean;
import com.hyphenate.chat.EMMessage;

/**
 * The easeui long-press menu's hooks (typed on the Hyphenate message of that menu).
 */
public interface OnMenuChangeListener {

    /**
     * Runs before the long-press menu shows, so items can be changed.
     */
    void onPreMenu(EasePopupWindowHelper helper, EMMessage message, View v);

    /**
     * Returns whether the tap was handled here.
     */
    boolean onMenuItemClick(MenuItemBean item, EMMessage message);

    /**
     * The default does nothing when the menu closes.
     */
    default void onDismiss(PopupWindow menu) {
    }
}
