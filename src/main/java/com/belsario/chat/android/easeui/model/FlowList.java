package com.belsario.chat.android.easeui.model;

import java.util.List;

/**
 * One page of flow notices: totalCount, unreadCount and the items, newest first.
 */
public class FlowList {
    /**
     * A number here, whereas EmailList keeps totalCount as text.
     */
    private int totalCount;
    private int unreadCount;
    private List<FlowEntity> items;

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<FlowEntity> getItems() {
        return items;
    }
}
