package com.belsario.chat.android.easeui.model;

/**
 * A group found by the people search (searchForPeople "groups"); the search screen also uses it for
 * the two local assistant entries, with a marker in groupId ("群发" / "传输").
 */
public class SearchGroup {
    /**
     * Also holds "群发" or "传输" for the local assistant entries; check for these before treating the
     * value as a real group.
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

    public String getAvatar() {
        return avatar;
    }
}
