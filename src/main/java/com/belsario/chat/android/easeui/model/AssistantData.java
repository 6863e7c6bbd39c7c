package com.belsario.chat.android.easeui.model;

import java.util.List;

/**
 * One page of the mass-message history, newest first, and how many there are in all.
 */
public class AssistantData {

    /**
     * Counts every mass message, not only the items of this page.
     */
    private int totalCount;
    private List<AssistantEntity> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<AssistantEntity> getItems() {
        return items;
    }
}
