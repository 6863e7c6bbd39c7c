package com.belsario.chat.android.easeui.model;

import java.util.List;

/**
 * Answer of DIGITAL_DISPLAY_FIELDS: the shown ("1") or hidden state of each card field.
 */
public class DisplayResponse {

    private int error_code;
    private String message;
    /**
     * One entry per card field; only "1" means shown.
     */
    private List<DisplayEntity> data;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public List<DisplayEntity> getData() {
        return data;
    }
}
