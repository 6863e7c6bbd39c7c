package com.belsario.chat.android.easeui.model;

/**
 * Answer of DIGITAL_CARD_INFO; error_code 0 means success. Hidden fields come back empty.
 */
public class DigitalResponse {

    private int error_code;
    private String message;
    /**
     * Fields the owner hid come back empty, so an empty value does not mean unset.
     */
    private DigitalEntity data;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public DigitalEntity getData() {
        return data;
    }
}
