package com.belsario.chat.android.easeui.interfaces;

/**
 * Group events a chat screen reacts to; override the ones needed.
 */
public abstract class EaseGroupListener {

    /** The current user was removed from the group. */
    public void onUserRemoved(String groupId, String groupName) {
    }

    /** The group was dissolved. */
    public void onGroupDestroyed(String groupId, String groupName) {
    }
}
