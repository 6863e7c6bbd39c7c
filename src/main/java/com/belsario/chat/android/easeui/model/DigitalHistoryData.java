package com.belsario.chat.android.easeui.model;

import java.util.List;

/**
 * One page of card visits, newest first.
 */
public class DigitalHistoryData {

    /**
     * Holds no total count, unlike AssistantData.
     */
    private List<DigitalHistoryEntity> items;

    public List<DigitalHistoryEntity> getItems() {
        return items;
    }
}
