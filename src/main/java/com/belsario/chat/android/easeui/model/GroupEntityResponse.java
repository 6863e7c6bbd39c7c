/*
 * Envelope around the user's group list: code, success flag and message give the outcome, and data
 * holds the groups.
 */
package com.belsario.chat.android.easeui.model;

import java.util.List;

/**
 * Answer of MY_GROUP_LIST: the groups the user belongs to.
 */
public class GroupEntityResponse {

    private int code;
    private boolean success;
    private String message;
    /**
     * Nothing in this class assigns it, so it may be null.
     */
    private List<GroupEntity> data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<GroupEntity> getData() {
        return data;
    }
}
