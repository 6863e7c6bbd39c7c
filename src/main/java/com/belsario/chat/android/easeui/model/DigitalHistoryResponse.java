/*
 * Read-only wrapper that pairs error_code and message with one page of card visits in data, and
 * offers no setters.
 */
package com.belsario.chat.android.easeui.model;

/**
 * Answer of DIGITAL_VISIT_History; error_code 0 means success.
 */
public class DigitalHistoryResponse {

    private int error_code;
    private String message;
    private DigitalHistoryData data;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public DigitalHistoryData getData() {
        return data;
    }
}
