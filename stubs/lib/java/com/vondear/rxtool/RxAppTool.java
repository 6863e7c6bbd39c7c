// Stand-in for the RxTool library (com.vondear.rxtool, not served by any registry): only the members this app calls.
package com.vondear.rxtool;

import android.content.Context;
import android.content.pm.PackageManager;

public class RxAppTool {
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** versionName from the PackageManager, or null when the package is unknown. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
