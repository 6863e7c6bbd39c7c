/*
 * Defines what each launcher-specific badger provides: a way to push a badge count for an app
 * component, and the list of launcher packages it handles.
 */
package com.belsario.newszys.utils.shortcutbadger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    void executeBadge(Context context, ComponentName componentName, Notification notification, int badgeCount) throws ShortcutBadgeException;

    List<String> getSupportLaunchers();
}
