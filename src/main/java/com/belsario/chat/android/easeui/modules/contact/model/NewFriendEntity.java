package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * A friend request the user received: who asked (userId, xm, avatar) and its state, contentstatus
 * "0" waiting, "1" accepted, "2" refused.
 */
public class NewFriendEntity {

    private String userId;
    private String xm;
    private String avatar;
    /**
     * Kept as a string; compare with "1".equals(...) style so a null state is neither accepted nor
     * refused.
     */
    private String contentstatus;

    public String getUserId() {
        return userId;
    }

    public String getXm() {
        return xm;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContentstatus() {
        return contentstatus;
    }
}
