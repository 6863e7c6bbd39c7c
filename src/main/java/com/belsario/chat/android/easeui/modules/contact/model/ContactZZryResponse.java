package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * Answer of JG_LIST_NEW: one page of a department's people (code 200 when found).
 */
public class ContactZZryResponse {

    private int code;
    /**
     * Null when absent; code alone says whether the department was found.
     */
    private ContactZZryEntity data;

    public int getCode() {
        return code;
    }

    public ContactZZryEntity getData() {
        return data;
    }
}
