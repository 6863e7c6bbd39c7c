// Stand-in for the RxTool library (com.vondear.rxtool, not served by any registry): only the members this app calls.
package com.vondear.rxtool;

import android.content.Context;

public class RxDeviceTool {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
