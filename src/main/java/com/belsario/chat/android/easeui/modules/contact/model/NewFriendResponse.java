package com.belsario.chat.android.easeui.modules.contact.model;

import java.util.List;

/**
 * Answer of NEW_FRIEND: the friend requests the user received, newest first.
 */
public class NewFriendResponse {

    private int code;
    /**
     * Null when absent; NewFriendActivity then shows an empty list.
     */
    private List<NewFriendEntity> data;

    public int getCode() {
        return code;
    }

    public List<NewFriendEntity> getData() {
        return data;
    }
}
