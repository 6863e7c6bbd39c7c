package com.belsario.chat.android.easeui.modules.contact.interfaces;

import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.modules.contact.adapter.EaseContactCustomAdapter;

/**
 * Contract for a contact list that shows extra custom entries, with click and load callbacks.
 */
public interface IContactCustomListLayout {
    /**
     * Overload that takes extra text instead of an item id.
     */
    void addCustomItem(int drawableRes, String title, String extend);

    /**
     * 添加自定义item
     * @param drawableRes 左图id
     * @param id item的id
     * @param title title
     */
    void addCustomItem(int drawableRes, int id, String title);

    /**
     * 自定义item点击事件监听
     * @param listener item点击事件接口
     */
    void setOnCustomItemClickListener(OnItemClickListener listener);

    /**
     * 联系人列表加载监听
     * @param listener 加载监听写接口
     */
    void setOnContactLoadListener(OnContactLoadListener listener);

    EaseContactCustomAdapter getCustomAdapter();
}
