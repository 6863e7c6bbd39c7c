package com.belsario.chat.android.easeui.model;

/**
 * Answer of forwardMessage / mergeForwardMessage: {code (200 = sent), success, message}.
 */
public class ForwardResponse {
    /**
     * 200 means sent; success is a separate field.
     */
    private int code;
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
