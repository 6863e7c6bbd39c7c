/*
 * Load callback for the contact list: loadDataFinish must be implemented, while loadDataFail has
 * an empty default, so implementers that ignore failures need not override it.
 */
package com.belsario.chat.android.easeui.modules.contact.interfaces;

import com.belsario.chat.android.easeui.domain.EaseUser;

import java.util.List;

public interface OnContactLoadListener {

    /**
     * load数据失败
     */
    default void loadDataFail(String msg){}


    /**
     * 加载数据完成之后，在此接口中实现加载数据，刷新界面的操作
     * @param data 获取到的联系人数据
     */
    void loadDataFinish(List<EaseUser> data);
}
