package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * Answer of the friend requests (api/message/send: add, accept, delete), of refusing or deleting a
 * request and of saving one's own profile: code 200 with success true when it was done, otherwise
 * message says why.
 */
public class AddFriendResponse {

    private int code;
    private boolean success;
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * NewFriendActivity decides by success, not by code; message is only shown when success is
     * false.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
