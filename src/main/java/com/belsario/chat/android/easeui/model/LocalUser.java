package com.belsario.chat.android.easeui.model;

import java.io.Serializable;

/**
 * A chat partner (user or group) as cached on the device by DataUtils: names and avatars shown in
 * the conversation list and chat rows.
 */
public class LocalUser implements Serializable {

    /**
     * Fixed id, so cached copies still deserialize after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String xm;
    private String avatar;
    /**
     * Identifies the conversation, for users and groups alike.
     */
    private String chatKey;
    private String bmys;
    /**
     * Stays 0 for a user, and for a group until a count is set.
     */
    private int groupNum;

    public LocalUser() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Display name. */
    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public String getBmys() {
        return bmys;
    }

    public void setBmys(String bmys) {
        this.bmys = bmys;
    }

    /** Member count, for groups. */
    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }
}
