package com.belsario.newszys.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification permission helpers.
 */
public class NotificationUtils {

    /**
     * Static helpers only; no instances are made.
     */
    private NotificationUtils() {
    }

    /**
     * True when the user lets this app post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        // False also when the user has turned off all of this app's notifications in system
        // settings.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
