package com.belsario.chat.android.easeui.modules.contact.model;

import java.util.List;

/**
 * One page of people: the rows of this page and how many pages there are.
 */
public class ContactZZryEntity {

    private List<ContactItemData> records;
    /**
     * A count of pages, not of rows.
     */
    private int pages;

    public List<ContactItemData> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }
}
