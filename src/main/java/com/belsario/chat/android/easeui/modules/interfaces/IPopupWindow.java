package com.belsario.chat.android.easeui.modules.interfaces;

import com.belsario.chat.android.easeui.modules.chat.interfaces.OnMenuChangeListener;
import com.belsario.chat.android.easeui.modules.menu.EasePopupWindowHelper;
import com.belsario.chat.android.easeui.modules.menu.MenuItemBean;

/**
 * The long-press item menu of a list layout.
 */
public interface IPopupWindow {

    /**
     * Whether the default menu is shown on long press.
     */
    void showItemDefaultMenu(boolean showDefaultMenu);

    void clearMenu();

    void addItemMenu(MenuItemBean item);

    /**
     * In EasePopupWindowHelper this adds without checking the id, unlike the MenuItemBean
     * overload.
     */
    void addItemMenu(int itemId, int groupId, int order, String title);

    MenuItemBean findItem(int id);

    /**
     * Sets the visibility of the item with this id; hidden items get no row when the menu is
     * built.
     */
    void findItemVisible(int id, boolean visible);

    EasePopupWindowHelper getMenuHelper();

    void setOnPopupWindowItemClickListener(OnMenuChangeListener listener);
}
