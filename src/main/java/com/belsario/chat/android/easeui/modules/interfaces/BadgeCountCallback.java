package com.belsario.chat.android.easeui.modules.interfaces;

/**
 * Receives the unread count a list shows, e.g. for a tab badge.
 */
public interface BadgeCountCallback {

    void updateBadgeCount(int count);
}
