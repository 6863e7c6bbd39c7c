package com.belsario.chat.android.easeui.model;

import java.io.Serializable;

/**
 * A group as the group list, create and join answers give it: id, name and avatar.
 * Serializable because UserEntity carries a list of them.
 */
public class GroupEntity implements Serializable {

    /**
     * Fixed id, since instances travel inside serialized UserEntity lists.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The shape shared by the group list, create and join answers.
     */
    private String groupId;
    private String name;
    private String avatar;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
