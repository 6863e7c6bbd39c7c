/*
 * One group's detail as the group detail answer gives it. groupLeader and users have getters only,
 * so they keep whatever the answer held.
 */
package com.belsario.chat.android.easeui.model;

import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import java.util.List;

/**
 * A group with its leader and members (GROUP_DETAIL). bmys contains "QY" for an
 * organization-wide group, which members cannot leave or dissolve.
 */
public class GroupDetailEntity {

    private String groupId;
    private String name;
    private String avatar;
    private String groupLeader;
    private String bmys;
    /**
     * Member list of the group. Nothing in this class assigns it, so it may be null.
     */
    private List<UserEntity> users;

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

    public String getGroupLeader() {
        return groupLeader;
    }

    public String getBmys() {
        return bmys;
    }

    public void setBmys(String bmys) {
        this.bmys = bmys;
    }

    public List<UserEntity> getUsers() {
        return users;
    }
}
