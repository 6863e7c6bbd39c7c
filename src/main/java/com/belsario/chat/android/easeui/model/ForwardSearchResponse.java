package com.belsario.chat.android.easeui.model;

/**
 * Answer of the forward search (api/message/searchForPeople): friends and groups matching the key.
 */
public class ForwardSearchResponse {
    private int code;
    /**
     * Matches come under data, split into friends and groups.
     */
    private ForwardSearchData data;

    public int getCode() {
        return code;
    }

    public ForwardSearchData getData() {
        return data;
    }
}
