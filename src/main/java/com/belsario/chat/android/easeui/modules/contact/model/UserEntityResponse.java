package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * Answer of USER_TARGET_INFO: the user, the chat key of the private chat with them and whether
 * they are a friend.
 */
public class UserEntityResponse {

    private int code;
    /**
     * Null when the answer carries no data; check it before reading the chat key or friend state.
     */
    private NewUserEntity data;

    public int getCode() {
        return code;
    }

    public NewUserEntity getData() {
        return data;
    }
}
