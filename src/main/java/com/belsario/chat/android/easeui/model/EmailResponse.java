package com.belsario.chat.android.easeui.model;

/**
 * Answer of getEmailList: {code, success, message, data: EmailList}.
 */
public class EmailResponse {
    private int code;
    /**
     * Only code and data are mapped from the answer.
     */
    private EmailList data;

    public int getCode() {
        return code;
    }

    public EmailList getData() {
        return data;
    }
}
