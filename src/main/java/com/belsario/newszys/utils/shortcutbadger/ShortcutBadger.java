package com.belsario.newszys.utils.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.belsario.newszys.utils.shortcutbadger.impl.HuaweiHomeBadger;

/**
 * Sets the unread count on the app's launcher icon. Only the Huawei launcher is supported (through
 * HuaweiHomeBadger); with any other launcher nothing happens and the calls return false.
 */
public final class ShortcutBadger {

    private static final String HUAWEI_LAUNCHER = "com.huawei.android.launcher";

    private static final Badger HUAWEI_BADGER = new HuaweiHomeBadger();

    private ShortcutBadger() {
    }

    /**
     * Shows badgeCount on the icon; 0 clears it.
     *
     * @return true when the count was handed to a supported launcher
     */
    public static boolean applyCount(Context context, int badgeCount) {
        // Compares the default home app, so a launcher that is installed but not chosen does not
        // count.
        if (!HUAWEI_LAUNCHER.equals(homeLauncherPackage(context))) {
            return false;
        }
        // The badge is tied to the launch activity's component. An app with no launcher entry gets
        // none.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return false;
        }
        ComponentName component = launch.getComponent();
        try {
            HUAWEI_BADGER.executeBadge(context, component, null, badgeCount);
            return true;
        } catch (ShortcutBadgeException e) {
            // A failing launcher call is reported as false instead of being thrown.
            return false;
        }
    }

    /**
     * Clears the badge.
     */
    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }

    /**
     * Package of the default home screen, or null when none is set.
     */
    private static String homeLauncherPackage(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With no default set, this resolves to the system chooser, whose package then fails the
        // launcher check.
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
