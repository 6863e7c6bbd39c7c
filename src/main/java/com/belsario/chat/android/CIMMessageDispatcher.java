package com.belsario.chat.android;

import android.content.Context;
import android.util.Log;

import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.model.AssistantEvent;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.UpdateGroupEvent;
import com.belsario.chat.android.model.UpdateMessageEvent;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.mvp.ui.fragment.ChatListFragment;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hands on the messages that arrive over the chat socket or from the offline list (main thread): stores
 * each in its chat history (DataUtils.putChatData, which replaces a pending copy with the same id and marks
 * it received) and in the conversation list (unread count + 1 unless it is the open chat or one's own; a
 * message the list already holds, or older than its last one, leaves the list as it is),
 * then posts UpdateMessageEvent when it belongs to the open chat (SpKey.CHATKEY) or is a method "38"
 * refresh order, UpdateGroupEvent for group changes (methods 2, 5, 10) and AssistantEvent for the
 * group-send assistant (message type 6).
 */
final class CIMMessageDispatcher {

    private static final String TAG = "CIMMessageDispatcher";

    private CIMMessageDispatcher() {
    }

    static void receive(Context context, Message message) {
        String me = SpTools.getString(context, SpKey.USERNAME);
        String openChat = SpTools.getString(context, SpKey.CHATKEY);
        String method = message.getMethod();
        String chatKey = message.getChatKey();
        boolean open = chatKey != null && !chatKey.isEmpty() && chatKey.equals(openChat);
        if (message.getCreatedTime() == null || message.getCreatedTime().isEmpty()) {
            long time = message.getTimestamp() > 0 ? message.getTimestamp() : System.currentTimeMillis();
            message.setCreatedTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time)));
        }
        if (!"38".equals(method) && chatKey != null && !chatKey.isEmpty()) {
            message.setNotReceived(false);
            message.setShowFailure(false);
            DataUtils.putChatData(context, message);
            Message last = lastInList(context, chatKey);
            // the server's list, loaded meanwhile, may already hold this message (or a newer one) and count it
            if (last == null || last.getTimestamp() <= message.getTimestamp()) {
                boolean counted = last != null && message.getId() != null && message.getId().equals(last.getId());
                int unread = open || me.equals(message.getSender()) ? 0
                        : (last == null ? 0 : last.getUnreadCount()) + (counted ? 0 : 1);
                message.setUnreadCount(unread);
                DataUtils.storeMessageList(message, context, unread, false);
                EventBus.getDefault().post(new UpdateMessageEvent(message), ChatListFragment.TAG_CONVERSATION);
            }
        }
        if (open || "38".equals(method)) {
            EventBus.getDefault().post(new UpdateMessageEvent(message));
        }
        if ("4".equals(message.getMessageType()) && ("2".equals(method) || "5".equals(method) || "10".equals(method))) {
            EventBus.getDefault().post(new UpdateGroupEvent());
        }
        if ("6".equals(message.getMessageType())) {
            EventBus.getDefault().post(new AssistantEvent());
        }
    }

    /** Fetches the messages kept for this account while it was offline, hands them on, then acknowledges them. */
    static void fetchOffline(final Context context) {
        final String base = SpTools.getString(context, UrlConstant.BASE_URL);
        final String token = SpTools.getString(context, SpKey.TOKEN);
        final String me = SpTools.getString(context, SpKey.USERNAME);
        if (base.isEmpty()) {
            return;
        }
        OkGo.<String>post(base + UrlConstant.GET_OFFLINE_MESSAGES)
                .headers("Authorization", token)
                .params("userId", me)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        OfflineResponse offline;
                        try {
                            offline = new Gson().fromJson(response.body(), OfflineResponse.class);
                        } catch (JsonParseException e) {
                            Log.w(TAG, "offline messages: " + e);
                            return;
                        }
                        if (offline == null || offline.code != 200 || offline.data == null || offline.data.isEmpty()) {
                            return;
                        }
                        StringBuilder ids = new StringBuilder();
                        for (Message message : offline.data) {
                            receive(context, message);
                            if (ids.length() > 0) {
                                ids.append(',');
                            }
                            ids.append(message.getId());
                        }
                        OkGo.<String>post(base + UrlConstant.ACK_OFFLINE_MESSAGES)
                                .headers("Authorization", token)
                                .params("userId", me)
                                .params("ids", ids.toString())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                    }
                                });
                    }
                });
    }

    /** The conversation list's entry (last message) of a chat, else null. */
    private static Message lastInList(Context context, String chatKey) {
        ArrayList<Message> list = DataUtils.getChatList(context);
        if (list != null) {
            for (Message m : list) {
                if (chatKey.equals(m.getChatKey())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** {code: 200, success, message, data: [Message, oldest first]} */
    private static class OfflineResponse {
        int code;
        List<Message> data;
    }
}
