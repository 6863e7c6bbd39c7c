package com.belsario.chat.android.easeui.model;

import java.util.List;

/**
 * Answer of getToppedList / getDisturbedList: the user's pinned or muted chats.
 */
public class TopDisturbResponse {
    private int code;
    /**
     * One shape for both the pinned and the muted lists.
     */
    private List<TopDisturbEntity> data;

    public int getCode() {
        return code;
    }

    public List<TopDisturbEntity> getData() {
        return data;
    }
}
