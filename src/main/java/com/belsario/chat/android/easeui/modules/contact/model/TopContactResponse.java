package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * Answer of pinning (TOP_CONTACT) and muting (DISTURB_CHAT) a chat: code 200 when stored.
 */
public class TopContactResponse {

    private int code;
    /**
     * Callers judge by code 200; success and message arrive with the same answer.
     */
    private boolean success;
    private String message;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
