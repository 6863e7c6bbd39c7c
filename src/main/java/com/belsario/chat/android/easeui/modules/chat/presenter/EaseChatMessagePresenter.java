package com.belsario.chat.android.easeui.modules.chat.presenter;

import com.belsario.chat.android.easeui.modules.EaseBasePresenter;
import com.belsario.chat.android.easeui.modules.ILoadDataView;
import com.belsario.chat.android.model.Message;
import com.hyphenate.chat.EMConversation;

/**
 * Loads one conversation's messages for the message list: the local file and the server pages,
 * paging earlier and later, and keeps it in step with new, recalled and read messages.
 */
public abstract class EaseChatMessagePresenter extends EaseBasePresenter {
    protected IChatMessageListView mView;

    @Override
    public void attachView(ILoadDataView view) {
        // The cast throws ClassCastException unless the view also implements IChatMessageListView.
        this.mView = (IChatMessageListView) view;
    }

    @Override
    public void detachView() {
        // After detach, mView is null, so any callback that arrives later has to check it before
        // use.
        this.mView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the view is dropped even when detachView is never called
        // on its own.
        detachView();
    }

    /** Shows the newest page, or the page of the message to jump to (SpKey.MESSAGE_ID). */
    public abstract void loadLocalMessages(int pageSize);

    /** Reads the local file, then the server's newest page. */
    public abstract void initLocalTotalData();

    /** Fetches the server's next earlier page. */
    public abstract void getPreMessageList(String conversationType, long timeStamp);

    public abstract void loadMoreLocalNextMessages(String msgId, int pageSize);

    public abstract void loadMoreLocalMessages(String msgId, int pageSize);

    public abstract void refreshCurrentConversation();

    /**
     * @param message          a new or confirmed message; null reloads from the local file
     * @param currentMessageId the newest message the view shows
     */
    public abstract void refreshToLatest(Message message, String currentMessageId, boolean isNoActivity);

    public abstract void refreshBackMessageLocal(Message message);

    public abstract void joinChatRoom(String chatRoomId);

    public abstract void loadServerMessages(int pageSize);

    public abstract void loadMoreServerMessages(String msgId, int pageSize);

    public abstract void loadMoreLocalHistoryMessages(String msgId, int pageSize, EMConversation.EMSearchDirection direction);
}
