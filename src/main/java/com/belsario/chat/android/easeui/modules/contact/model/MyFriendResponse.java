package com.belsario.chat.android.easeui.modules.contact.model;

import java.util.List;

/**
 * Answer of MY_FRIENDS: the user's friends in one flat list.
 */
public class MyFriendResponse {

    private int code;
    /**
     * Null rather than empty when the answer has no data.
     */
    private List<UserEntity> data;

    public int getCode() {
        return code;
    }

    public List<UserEntity> getData() {
        return data;
    }
}
