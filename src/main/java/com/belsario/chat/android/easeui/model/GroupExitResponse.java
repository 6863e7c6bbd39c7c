package com.belsario.chat.android.easeui.model;

/**
 * Answer of the leave, dissolve, remove-member and new-leader requests; data is a text to show.
 */
public class GroupExitResponse {

    private int code;
    private boolean success;
    private String message;
    /**
     * A text for the user, not an id; shared by four different requests.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
