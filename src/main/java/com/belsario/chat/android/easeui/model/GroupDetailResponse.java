package com.belsario.chat.android.easeui.model;

/**
 * Answer of GROUP_DETAIL; any code other than 200 means the group is gone or the user is no
 * longer in it.
 */
public class GroupDetailResponse {

    /**
     * Any code but 200 means the group is gone or the user is no longer in it, not a transport
     * error.
     */
    private int code;
    private boolean success;
    private String message;
    private GroupDetailEntity data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public GroupDetailEntity getData() {
        return data;
    }
}
