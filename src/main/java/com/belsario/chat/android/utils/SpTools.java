package com.belsario.chat.android.utils;

import android.content.Context;

import com.vondear.rxtool.RxSPTool;

/**
 * Preferences of the chat module. They live in the same file as the app's RxSPTool values, so
 * both sides see each other's keys (e.g. "appTextSize"). Missing values read as "" for strings,
 * -1 for floats and false for booleans.
 */
public class SpTools {

    /**
     * Static helpers only; there are no instances.
     */
    private SpTools() {
    }

    public static void putString(Context context, String key, String value) {
        RxSPTool.putString(context, key, value);
    }

    public static String getString(Context context, String key) {
        return RxSPTool.getString(context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        RxSPTool.putBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return RxSPTool.getBoolean(context, key);
    }

    /**
     * Returns -1 when the key is missing, so callers can tell an unset value from a stored one.
     */
    public static float getFloat(Context context, String key) {
        return RxSPTool.getFloat(context, key);
    }
}
