/*
 * Read-only wrapper that pairs error_code and message with the visit-count payload in data, and
 * offers no setters.
 */
package com.belsario.chat.android.easeui.model;

/**
 * Answer of DIGITAL_VISIT_COUNT; error_code 0 means success.
 */
public class VisitResponse {

    private int error_code;
    private String message;
    private VisitEntity data;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public VisitEntity getData() {
        return data;
    }
}
