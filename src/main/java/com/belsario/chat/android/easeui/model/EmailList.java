package com.belsario.chat.android.easeui.model;

import java.util.List;

/**
 * One page of e-mail notices: totalCount (as text), the address of the full mail list, the unread
 * count and the page's items, newest first.
 */
public class EmailList {
    /**
     * Text, unlike unreadCount, so parse it before doing arithmetic.
     */
    private String totalCount;
    private String mobileMoreUrl;
    private int unreadCount;
    private List<EmailEntity> items;

    public String getTotalCount() {
        return totalCount;
    }

    public String getMobileMoreUrl() {
        return mobileMoreUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<EmailEntity> getItems() {
        return items;
    }
}
