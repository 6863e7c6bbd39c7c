package com.belsario.chat.android.easeui.modules.conversation.presenter;

import com.belsario.chat.android.easeui.modules.EaseBasePresenter;
import com.belsario.chat.android.easeui.modules.ILoadDataView;
import com.belsario.chat.android.model.Message;

import java.util.List;

/**
 * Presenter of the conversation list: loads it, and marks a conversation read, pins or unpins it, or
 * deletes it; the results go to the attached {@link IEaseConversationListView}.
 */
public abstract class EaseConversationPresenter extends EaseBasePresenter {

    protected IEaseConversationListView mView;

    @Override
    public void attachView(ILoadDataView view) {
        // Throws ClassCastException unless the attached view implements IEaseConversationListView.
        mView = (IEaseConversationListView) view;
    }

    @Override
    public void detachView() {
        // After this mView is null, so results arriving later must check it before use.
        mView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view reference together with the presenter, so a finished screen is not held.
        detachView();
    }

    public abstract void loadData();

    public abstract void sortData(List<Message> data);

    public abstract void makeConversionRead(int position, Message message);

    public abstract void makeConversationTop(int position, Message message);

    public abstract void cancelConversationTop(int position, Message message);

    public abstract void deleteConversation(int position, Message message);
}
