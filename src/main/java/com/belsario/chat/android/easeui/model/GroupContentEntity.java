/*
 * Plain holder of a group card's JSON fields, with a getter and setter for each, so one side can
 * fill it and another can read it back.
 */
package com.belsario.chat.android.easeui.model;

/**
 * Content of a group card message (format "8"), as JSON: the group, who shared it and the
 * invitation text.
 */
public class GroupContentEntity {

    private String groupId;
    private String avatar;
    private String name;
    /**
     * Id of the user who shared the card, kept apart from the group's own groupId.
     */
    private String shareId;
    /**
     * Heading of the invitation; content below holds its body text.
     */
    private String title;
    private String content;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
