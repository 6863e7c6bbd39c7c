package com.belsario.chat.android.easeui.model;

import java.util.List;

/**
 * Answer of forwardConversation: the user's recent chats as forward targets, newest first.
 */
public class ForwardListResponse {
    private int code;
    /**
     * Recent chats, newest first, in the same entity as the search rows.
     */
    private List<ForwardEntity> data;

    public int getCode() {
        return code;
    }

    public List<ForwardEntity> getData() {
        return data;
    }
}
