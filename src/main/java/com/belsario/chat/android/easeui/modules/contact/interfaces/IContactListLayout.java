/*
 * Contract for the contact list view: on top of IRecyclerView it toggles group headers and the
 * default item menu, accepts the presenter that supplies data, and exposes its adapter.
 */
package com.belsario.chat.android.easeui.modules.contact.interfaces;

import com.belsario.chat.android.easeui.domain.EaseUser;
import com.belsario.chat.android.easeui.modules.contact.adapter.EaseContactListAdapter;
import com.belsario.chat.android.easeui.modules.contact.presenter.EaseContactPresenter;
import com.belsario.chat.android.easeui.modules.interfaces.IRecyclerView;

/**
 * getItem looks up a user by list position, so a position from a click can be mapped back to its
 * EaseUser.
 */
public interface IContactListLayout extends IRecyclerView {

    /**
     * 是否显示头部分组
     *
     * @param showHeader 是否显示
     */
    void showItemHeader(boolean showHeader);

    /**
     * 是否显示默认的item菜单
     *
     * @param showMenu 是否显示
     */
    void showItemDefaultMenu(boolean showMenu);

    /**
     * 设置联系人控制器，用于与界面的交互及业务数据获取等
     *
     * @param presenter 联系人界面及数据控制器
     */
    void setPresenter(EaseContactPresenter presenter);

    /**
     * 获取默认联系人适配器
     */
    EaseContactListAdapter getListAdapter();

    /**
     * 根据位置获取item
     *
     * @param position 位置
     */
    EaseUser getItem(int position);

}
