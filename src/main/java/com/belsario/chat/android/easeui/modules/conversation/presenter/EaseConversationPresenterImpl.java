/*
 * Keeps the conversation list for the view. loadData shows the stored list. loadServerData fetches
 * the first page from the server, then the pinned keys and then the muted keys in turn; store()
 * merges them into the local store and ends by calling loadData again. The slide-menu actions
 * (read, pin, unpin, delete) post through post(), which adds the base URL, token header and userId
 * to each request, and MenuCallback sends each answer to done() or failed(). Results that arrive
 * after the view is gone are dropped by the mView checks in fail, store and MenuCallback.
 */
package com.belsario.chat.android.easeui.modules.conversation.presenter;

import android.content.Context;

import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.ChatMessageListRes;
import com.belsario.chat.android.easeui.model.TopDisturbEntity;
import com.belsario.chat.android.easeui.model.TopDisturbResponse;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：会话
 * The list lives in the local store (DataUtils chat list, pinned and muted lists); loadServerData
 * merges the server's list into it (getMessagePage, getToppedList, getDisturbedList). The slide
 * menu actions tell the server first and change the local store when it agrees.
 */
public class EaseConversationPresenterImpl extends EaseConversationPresenter {

    /** Conversations asked for in one go. */
    private static final int PAGE_SIZE = 100;

    /**
     * Shows the stored list, or the empty state when there is none; store() also ends here, so
     * each server refresh reaches the view through this method.
     */
    @Override
    public void loadData() {
        // 本地数据库中取
        List<Message> data = DataUtils.getChatList(mView.context());
        // A null list and an empty list both count as no data.
        if (data == null || data.size() == 0) {
            // 没有数据 页面显示无数据
            runOnUI(() -> {
                // The destroyed check runs inside the posted task, right before the view is
                // touched.
                if (!isDestroy()) {
                    mView.loadConversationListNoData();
                }
            });
        } else {
            // Here the active check runs before posting; when the presenter is not active, the
            // list is not shown.
            if (isActive()) {
                runOnUI(() -> mView.loadConversationListSuccess(data));
            }
        }
    }

    /**
     * Fetches the conversation list, then the pinned and the muted chats, from the server, stores them
     * and reloads. A conversation whose last message is the one stored here keeps the local unread
     * count (the device knows what was read while a chat was open).
     */
    public void loadServerData() {
        // Needs an attached view; the context taken here is handed down the whole request chain.
        final Context context = mView.context();
        // Only page 1 is asked for, so at most PAGE_SIZE (100) conversations come from the server
        // per refresh.
        post(context, UrlConstant.MESSAGE_LIST_NEW)
                .params("page", "1")
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ChatMessageListRes res = new Gson().fromJson(response.body(), ChatMessageListRes.class);
                        // Any code other than 200 shows the server's message and stops, so the
                        // pinned and muted lists are not fetched.
                        if (res.getCode() != 200) {
                            fail(res.getMessage());
                            return;
                        }
                        loadTopAndDisturb(context, res.getData().getItems());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request leaves the stored list untouched; only the error text
                        // reaches the view.
                        fail("网络异常，会话列表获取失败");
                    }
                });
    }

    /**
     * Runs the pinned request and, only after it answers, the muted one, then hands all three
     * lists to store(). A failed request passes null for its list, and keys() returns null for a
     * non-200 answer, so store() keeps the stored list for that part instead of wiping it.
     */
    private void loadTopAndDisturb(final Context context, final List<Message> items) {
        post(context, UrlConstant.TOP_LIST).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final ArrayList<String> tops = keys(response.body(), true);
                post(context, UrlConstant.DISTURB_CHAT_LIST).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        store(context, items, tops, keys(response.body(), false));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        store(context, items, tops, null);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                // When the pinned request fails, the muted request is never sent and both stored
                // lists stay as they are.
                store(context, items, null, null);
            }
        });
    }

    /** Chat keys of a getToppedList / getDisturbedList answer; null when it failed. */
    private static ArrayList<String> keys(String body, boolean top) {
        TopDisturbResponse res = new Gson().fromJson(body, TopDisturbResponse.class);
        if (res.getCode() != 200) {
            return null;
        }
        ArrayList<String> keys = new ArrayList<>();
        for (TopDisturbEntity e : res.getData()) {
            // A null flag counts as set: entries with isTop "1", null and "0" give keys for the
            // first two only.
            String flag = top ? e.getIsTop() : e.getIsDisturb();
            if (flag == null || "1".equals(flag)) {
                keys.add(e.getChatKey());
            }
        }
        return keys;
    }

    /**
     * Writes the server's list (pinned first, each part newest first as the server sends it); a local
     * conversation it lacks or whose last message is newer here (come while it loaded) is kept, first.
     */
    private void store(Context context, List<Message> items, ArrayList<String> tops, ArrayList<String> disturbs) {
        // The view may be gone by the time the chain finishes; then nothing is written.
        if (mView == null) {
            return;
        }
        // The pinned list is written before the merge because topInTopList below reads it back
        // from the store.
        if (tops != null) {
            DataUtils.writeTopListToFile(context, tops);
        }
        if (disturbs != null) {
            DataUtils.writeDisturbListToFile(context, disturbs);
        }
        ArrayList<Message> local = DataUtils.getChatList(context);
        ArrayList<Message> pinned = new ArrayList<>();
        ArrayList<Message> others = new ArrayList<>();
        List<Message> merged = new ArrayList<>();
        if (local != null) {
            for (Message l : local) {
                Message same = null;
                // The scan does not stop at a match, so if the server sends one chat key twice,
                // the last copy is used.
                for (Message m : items) {
                    if (m.getChatKey().equals(l.getChatKey())) {
                        same = m;
                    }
                }
                // Local wins when the server lacks the chat or has an older last message;
                // otherwise the local entry is dropped and the server's copy, still in items,
                // takes its place. Example: local A(t=5), B(t=9) and server B(t=7), C(t=8) give
                // merged A, B(local), C.
                if (same == null || same.getTimestamp() < l.getTimestamp()) {
                    merged.add(l);
                    // Removes the server copy so it is not added again below; when same is null
                    // this removes nothing unless items holds a null. items is the caller's list
                    // and is changed here.
                    items.remove(same);
                }
            }
        }
        merged.addAll(items);
        for (Message m : merged) {
            if (local != null) {
                for (Message l : local) {
                    // The unread count carries over only when the last message id matches, so a
                    // conversation with a new message keeps the server's count.
                    if (m.getChatKey().equals(l.getChatKey()) && m.getId() != null && m.getId().equals(l.getId())) {
                        m.setUnreadCount(l.getUnreadCount());
                        break;
                    }
                }
            }
            // Both parts keep the merged order, and pinned conversations go first in the stored
            // list.
            boolean top = DataUtils.topInTopList(m.getChatKey(), context);
            m.setNeedTop(top);
            (top ? pinned : others).add(m);
        }
        pinned.addAll(others);
        DataUtils.storeMessageLists(pinned, context);
        // Reloading through loadData shows what was stored, not the in-memory list.
        loadData();
    }

    /**
     * Shown on the UI thread and only while a view is attached.
     */
    private void fail(String msg) {
        runOnUI(() -> {
            if (mView != null) {
                mView.loadConversationListFail(msg);
            }
        });
    }

    @Override
    public void sortData(List<Message> data) {
        // No sorting happens here; the list goes to the view as given.
        if (mView != null) {
            mView.sortConversationListSuccess(data);
        }
    }

    /** Sets the unread count to 0 here and tells the server the chat was read. */
    @Override
    public void makeConversionRead(int position, Message message) {
        // The local unread count and marker are cleared before the server call, whatever it
        // answers, and the row is refreshed at once.
        Context context = mView.context();
        DataUtils.modifyUnreadCountInMessageList(message.getChatKey(), context);
        DataUtils.removeShow2InList(context, message.getChatKey());
        post(context, UrlConstant.ALREADY_READ)
                .params("chatKey", message.getChatKey())
                .execute(new StringCallback() {
                    // The server's answer is ignored, so a failed read report is neither shown nor
                    // retried.
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
        mView.refreshList(position);
    }

    @Override
    public void makeConversationTop(int position, Message message) {
        setTop(position, message, true);
    }

    @Override
    public void cancelConversationTop(int position, Message message) {
        setTop(position, message, false);
    }

    /**
     * Shared by pin and unpin: isTop is "1" or "0", and the same failure text serves for a refused
     * answer and a network error.
     */
    private void setTop(final int position, final Message message, final boolean top) {
        final Context context = mView.context();
        final String failMsg = top ? "置顶失败" : "取消置顶失败";
        post(context, UrlConstant.TOP_CONTACT)
                .params("isTop", top ? "1" : "0")
                .params("chatType", chatType(message))
                .params("chatKey", message.getChatKey())
                .execute(new MenuCallback(failMsg, failMsg) {
                    @Override
                    void done() {
                        // The local pinned list changes only after the server accepts, then the
                        // whole list is refreshed rather than one row.
                        if (top) {
                            DataUtils.topUnreadMessageList(message.getChatKey(), context);
                        } else {
                            DataUtils.cancelTopUnreadMessageList(message.getChatKey(), context);
                        }
                        mView.refreshList();
                    }
                });
    }

    /** Removes the conversation from the server's and the local list (its history stays). */
    @Override
    public void deleteConversation(final int position, final Message message) {
        final Context context = mView.context();
        post(context, UrlConstant.DELETE_CONVERSION)
                .params("chatKey", message.getChatKey())
                .execute(new MenuCallback("删除失败", "网络异常，删除失败") {
                    @Override
                    void done() {
                        DataUtils.deleteTargetConversation(context, message.getChatKey());
                        DataUtils.removeShow2InList(context, message.getChatKey());
                        mView.deleteItem(position);
                    }

                    // Reports through deleteItemFail with the row position instead of the general
                    // list-failure callback.
                    @Override
                    void failed(String msg) {
                        mView.deleteItemFail(position, msg);
                    }
                });
    }

    /**
     * Answer to a slide-menu request while the view is there: done() when the server says 200, else
     * failed() with failMsg (errorMsg when no answer came).
     */
    private abstract class MenuCallback extends StringCallback {
        /**
         * Text for an answer whose code is not 200.
         */
        private final String failMsg;
        /**
         * Text for a request that got no answer.
         */
        private final String errorMsg;

        MenuCallback(String failMsg, String errorMsg) {
            this.failMsg = failMsg;
            this.errorMsg = errorMsg;
        }

        /**
         * Runs only when the view is attached and the code is 200.
         */
        abstract void done();

        /**
         * Default failure report; deleteConversation routes it elsewhere.
         */
        void failed(String msg) {
            mView.loadConversationListFail(msg);
        }

        @Override
        public void onSuccess(Response<String> response) {
            if (mView == null) {
                return;
            }
            if (code(response.body()) != 200) {
                failed(failMsg);
                return;
            }
            done();
        }

        @Override
        public void onError(Response<String> response) {
            if (mView != null) {
                failed(errorMsg);
            }
        }
    }

    /** "4" for a group chat, else the conversation's message type ("3" private, "6"/"7" assistants). */
    private static String chatType(Message message) {
        // A non-empty groupId forces "4" whatever the message type: type "3" with groupId "g1"
        // gives "4".
        if ("4".equals(message.getMessageType()) || (message.getGroupId() != null && !message.getGroupId().isEmpty())) {
            return "4";
        }
        // A null message type falls back to "3".
        return message.getMessageType() == null ? "3" : message.getMessageType();
    }

    /**
     * Expects a JSON object with a numeric code field; Gson's get returns null when the field is
     * absent.
     */
    private static int code(String body) {
        return new Gson().fromJson(body, JsonObject.class).get("code").getAsInt();
    }

    private PostRequest<String> post(Context context, String path) {
        // The base URL is read from preferences on each call, and tag(this) marks every request
        // with this presenter so OkGo can cancel them together by tag.
        return OkGo.<String>post(SpTools.getString(context, UrlConstant.BASE_URL) + path)
                .tag(this)
                .headers("Authorization", SpTools.getString(context, SpKey.TOKEN))
                .params("userId", SpTools.getString(context, SpKey.USERNAME));
    }

    private void sortByTimestamp(List<Message> data) {
    }
}
