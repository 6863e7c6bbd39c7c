package com.belsario.chat.android.easeui.modules.conversation.presenter;

import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.model.Message;

import java.util.List;

/**
 * 描述：会话
 */
public class EaseConversationPresenterImpl extends EaseConversationPresenter {


    /**
     * Reads the stored chat list and reports to the view either an empty state or the list; a null
     * list counts as empty.
     */
    @Override
    public void loadData() {
        // 本地数据库中取
        List<Message> data = DataUtils.getChatList(mView.context());
        if (data == null || data.size() == 0) {
            // 没有数据 页面显示无数据
            runOnUI(() -> {
                if (!isDestroy()) {
                    mView.loadConversationListNoData();
                }
            });
        } else {
            // The success path only reaches the view while the presenter is active, whereas the
            // empty path only checks that it is not destroyed.
            if (isActive()) {
                runOnUI(() -> mView.loadConversationListSuccess(data));
            }
        }
    }


    @Override
    public void sortData(List<Message> data) {
        // Skips the callback when no view is attached.
        if (mView != null) {
            mView.sortConversationListSuccess(data);
        }
    }

    @Override
    public void makeConversionRead(int position, Message message) {

    }

    @Override
    public void makeConversationTop(int position, Message message) {

    }

    @Override
    public void cancelConversationTop(int position, Message message) {

    }

    @Override
    public void deleteConversation(int position, Message message) {

    }

    private void sortByTimestamp(List<Message> data) {
    }
}
