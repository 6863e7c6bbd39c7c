package com.belsario.chat.android.easeui.model;

/**
 * Answer of creating or joining a group: the group when it succeeded.
 */
public class CreateGroupResponse {

    private int code;
    private boolean success;
    private String message;
    /**
     * The same GroupEntity as MY_GROUP_LIST, with only id, name and avatar.
     */
    private GroupEntity data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public GroupEntity getData() {
        return data;
    }
}
