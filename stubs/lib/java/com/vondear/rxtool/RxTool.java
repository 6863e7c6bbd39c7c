// Stand-in for the RxTool library (com.vondear.rxtool, not served by any registry): only the members this app calls.
package com.vondear.rxtool;

import android.content.Context;

public class RxTool {
    private static Context context;
    private static long lastClickTime;

    /** Keeps the application context for the tools that need one (RxToast, RxImageTool). */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("RxTool.init(Context) was not called");
        return context;
    }

    /** True when the previous call was less than millis ago. */
    public static boolean isFastClick(int millis) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < millis;
        lastClickTime = now;
        return fast;
    }
}
