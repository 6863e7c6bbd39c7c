/*
 * Pairs two lists of ForwardEntity, one under groups and one under friends. The setters store the
 * given list reference, and the getters return it unchanged.
 */
package com.belsario.chat.android.easeui.model;

import java.util.List;

public class ForwardSearchData {
    private List<ForwardEntity> groups;
    private List<ForwardEntity> friends;

    public List<ForwardEntity> getGroups() {
        return groups;
    }

    public void setGroups(List<ForwardEntity> groups) {
        this.groups = groups;
    }

    public List<ForwardEntity> getFriends() {
        return friends;
    }

    public void setFriends(List<ForwardEntity> friends) {
        this.friends = friends;
    }
}
