package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * A row of the "recommend to" picker: a friend (type "3", userId) or a group (type "4", chatKey =
 * group id), with the name and picture shown.
 */
public class RecommendEntity {

    /**
     * The type decides which id matters: userId for "3", chatKey for "4"; the other stays null
     * unless set.
     */
    private String type;
    private String picture;
    private String showName;
    private String userId;
    /**
     * Holds the group id for type "4" rows only.
     */
    private String chatKey;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }
}
