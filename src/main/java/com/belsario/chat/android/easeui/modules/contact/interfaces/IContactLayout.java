/*
 * Contract for a contact screen that exposes its SwipeRefreshLayout, lets refresh be turned on or
 * off, switches between simple and normal display, and hands out its inner EaseContactListLayout.
 */
package com.belsario.chat.android.easeui.modules.contact.interfaces;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsario.chat.android.easeui.modules.contact.EaseContactListLayout;

public interface IContactLayout {

    /**
     * 获取刷新控件
     * @return 刷新控件
     */
    SwipeRefreshLayout getSwipeRefreshLayout();

    /**
     * 列表是否能进行刷新
     * @param canRefresh 是否能刷新
     */
    void canUseRefresh(boolean canRefresh);

    /**
     * 展示为简单模式
     */
    void showSimple();

    /**
     * 展示为正常状态
     */
    void showNormal();
    
    /**
     * 获取联系人列表布局
     * @return 联系人列表布局
     */
    EaseContactListLayout getContactList();
}
