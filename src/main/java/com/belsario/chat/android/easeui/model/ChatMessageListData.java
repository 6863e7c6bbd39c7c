package com.belsario.chat.android.easeui.model;

import com.belsario.chat.android.model.Message;

import java.util.List;

/**
 * One page of a chat's history, newest first, and the cursor to ask for the page before it.
 */
public class ChatMessageListData {
    private List<Message> items;
    /**
     * A long cursor, unlike the text dateTime cursor of SearchHistoryResponse.
     */
    private long timeStamp;

    public List<Message> getItems() {
        return items;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
