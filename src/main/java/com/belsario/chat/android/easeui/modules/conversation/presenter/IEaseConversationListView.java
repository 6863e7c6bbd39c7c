/*
 * Callbacks the conversation presenter drives: list results and failures, the outcome of a
 * deletion, and row or whole-list refresh.
 */
package com.belsario.chat.android.easeui.modules.conversation.presenter;

import com.belsario.chat.android.easeui.modules.ILoadDataView;
import com.belsario.chat.android.model.Message;

import java.util.List;

/**
 * 描述：会话列表回调
 */
public interface IEaseConversationListView extends ILoadDataView {
    void loadConversationListSuccess(List<Message> data);

    void loadConversationListNoData();

    void sortConversationListSuccess(List<Message> data);

    void loadConversationListFail(String msg);

    void deleteItem(int position);

    void deleteItemFail(int position, String errorMsg);

    /**
     * Redraws one row, as after marking it read.
     */
    void refreshList(int position);

    void refreshList();
}
