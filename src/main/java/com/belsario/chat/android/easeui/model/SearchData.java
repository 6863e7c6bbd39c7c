/*
 * Groups search results into three lists: colleagues and friends of SearchUser, and groups of
 * SearchGroup. Each list is null until its setter runs.
 */
package com.belsario.chat.android.easeui.model;

import java.util.List;

public class SearchData {
    /**
     * The setters keep the caller's list itself, so later changes to that list show through the
     * getter.
     */
    private List<SearchUser> colleagues;
    private List<SearchUser> friends;
    private List<SearchGroup> groups;

    public List<SearchUser> getColleagues() {
        return colleagues;
    }

    public void setColleagues(List<SearchUser> colleagues) {
        this.colleagues = colleagues;
    }

    public List<SearchUser> getFriends() {
        return friends;
    }

    public void setFriends(List<SearchUser> friends) {
        this.friends = friends;
    }

    public List<SearchGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<SearchGroup> groups) {
        this.groups = groups;
    }
}
