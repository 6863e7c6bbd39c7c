package com.belsario.chat.android.easeui.modules.chat.presenter;

import com.belsario.chat.android.easeui.modules.ILoadDataView;
import com.belsario.chat.android.model.Message;
import com.hyphenate.chat.EMConversation;

import java.util.List;

/**
 * The view of EaseChatMessagePresenter (the message list): pages of messages, oldest first unless
 * said otherwise.
 */
public interface IChatMessageListView extends ILoadDataView {

    /** The newest page. */
    void loadLocalMsgSuccess(List<Message> data);

    /** The page that starts at (or ends with) the message to jump to. */
    void showHistoryMessageSuccess(String msgId, List<Message> data);

    /**
     * An earlier page: from the local list oldest first, or the server's page newest first; null
     * when the local list has nothing earlier.
     */
    void loadMoreLocalMsgSuccess(List<Message> data);

    /** A later page while showing a jumped-to message. */
    void loadMoreLocalHistoryMsgSuccess(List<Message> data, EMConversation.EMSearchDirection direction);

    /** Every message was marked read. */
    void refreshReadState();

    /**
     * A new or confirmed message; null when the list changed further than the view shows, so the
     * view should reload.
     */
    void refreshSingleDataSuccess(Message message, boolean isNoActivity);

    /** A message was replaced by its recall notice. */
    void refreshBackMessageSuccess(Message message);
}
