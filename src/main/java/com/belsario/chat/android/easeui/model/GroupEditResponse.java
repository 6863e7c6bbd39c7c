/*
 * Carries only the outcome of a group-info edit: status code, success flag and message, with no
 * data payload.
 */
package com.belsario.chat.android.easeui.model;

/**
 * Answer of MODIFY_GROUP_INFO.
 */
public class GroupEditResponse {

    private int code;
    private boolean success;
    private String message;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
