package com.belsario.chat.android.easeui.model;

/**
 * Answer of api/message/hasJoinedGroup: whether the user is a member of the group.
 */
public class InGroupResponse {
    private int code;
    private boolean success;
    /**
     * The answer itself: true when the user is a member.
     */
    private boolean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isData() {
        return data;
    }
}
