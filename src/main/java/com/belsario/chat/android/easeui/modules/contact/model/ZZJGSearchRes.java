package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * Answer of ZZJG_SEARCH: one page of the people whose name or id contains the key words.
 */
public class ZZJGSearchRes {

    private int code;
    /**
     * One page only; further pages take further requests.
     */
    private ZZJGSearchData data;

    public int getCode() {
        return code;
    }

    public ZZJGSearchData getData() {
        return data;
    }
}
