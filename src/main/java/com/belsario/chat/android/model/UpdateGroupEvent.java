package com.belsario.chat.android.model;

/**
 * A group changed (members joined or left, name or notice changed); the group detail screen reloads it.
 */
public class UpdateGroupEvent {

    private final String groupId;

    public UpdateGroupEvent() {
        this(null);
    }

    public UpdateGroupEvent(String groupId) {
        this.groupId = groupId;
    }

    /** The changed group, or null when not known. */
    public String getGroupId() {
        return groupId;
    }
}
