package com.belsario.chat.android.easeui.model;

import java.io.Serializable;

/**
 * A forward target: a friend (type "3", userId = the friend) or a group (type "4", userId = the
 * group id), with its chat key, display name and avatar (header). A row whose chatKey is "-1" is a
 * section title of the search list (name = the title). hasSelected marks a pick in multi-select mode.
 */
public class ForwardEntity implements Serializable {

    /**
     * Fixed id, so serialized copies stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    /**
     * Type is text: "3" friend, "4" group; for "4", userId holds the group id.
     */
    private String type;
    /**
     * chatKey "-1" marks a section title row, not a chat.
     */
    private String chatKey;
    private String name;
    private String header;
    /**
     * Selection lives on the entity, so an entity keeps its pick until it is cleared.
     */
    private boolean hasSelected;

    public ForwardEntity() {
    }

    /**
     * For section title rows: only chatKey ("-1") and name (the title) are set.
     */
    public ForwardEntity(String chatKey, String name) {
        this.chatKey = chatKey;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
