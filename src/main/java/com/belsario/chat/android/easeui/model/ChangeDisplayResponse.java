package com.belsario.chat.android.easeui.model;

/**
 * Answer of DIGITAL_CHANGE_FIELDS; data is a text to show.
 */
public class ChangeDisplayResponse {

    /**
     * Status comes under error_code here, not under code as in the chat answers.
     */
    private int error_code;
    private String message;
    private String data;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
