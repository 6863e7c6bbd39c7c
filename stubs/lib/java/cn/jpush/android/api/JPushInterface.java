// Stand-in for JPush (cn.jpush.android, not served by any registry): only the members this app calls. Push is not available.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** No push service is registered, so there is no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
