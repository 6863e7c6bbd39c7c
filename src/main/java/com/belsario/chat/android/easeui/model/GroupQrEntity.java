package com.belsario.chat.android.easeui.model;

/**
 * What a group QR code holds, as JSON: the group, the user who made the code and when
 * (milliseconds, as text).
 */
public class GroupQrEntity {

    /**
     * Serialized as JSON into the QR code; renaming a field stops codes already made from being
     * read.
     */
    private String groupId;
    /**
     * The user who made the code.
     */
    private String userId;
    /**
     * Milliseconds as text; it has a setter but no getter here.
     */
    private String createTime;
    private String groupName;
    private String avatar;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
