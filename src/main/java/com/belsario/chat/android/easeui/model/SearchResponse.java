/*
 * Read-only envelope around one people search: the friends, groups and colleagues lists sit inside
 * data, and code, success and message give the outcome.
 */
package com.belsario.chat.android.easeui.model;

/**
 * Answer of searchForPeople: {code, success, message, data{friends, groups, colleagues}}.
 */
public class SearchResponse {
    private int code;
    private boolean success;
    private String message;
    private SearchData data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public SearchData getData() {
        return data;
    }
}
