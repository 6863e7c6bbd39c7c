package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * Answer of JG_LIST: a department's sub-departments and people in one list (code 200 when found).
 */
public class ContactListData {

    private int code;
    /**
     * Null when the answer carries no data; check before use.
     */
    private ContactItemsData data;

    public int getCode() {
        return code;
    }

    public ContactItemsData getData() {
        return data;
    }
}
