package com.belsario.chat.android.easeui.modules.contact.model;

import java.util.List;

/**
 * Answer of JG_NEW: the sub-departments of a department (code 200 when found).
 */
public class ContactZZjgResponse {

    private int code;
    /**
     * Null, not empty, when the answer carries no data field.
     */
    private List<ContactItemTwoData> data;

    public int getCode() {
        return code;
    }

    public List<ContactItemTwoData> getData() {
        return data;
    }
}
