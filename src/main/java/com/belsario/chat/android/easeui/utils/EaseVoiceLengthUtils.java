package com.belsario.chat.android.easeui.utils;

import android.content.Context;

/**
 * Bubble width of voice messages.
 */
public class EaseVoiceLengthUtils {

    /**
     * Extra padding in pixels for a voice message of the given seconds: grows with the length up to
     * 60 s, where it reaches a third of the screen width.
     */
    public static int getVoiceLength(Context context, int seconds) {
        int max = ScreenUtil.getScreenWidth(context) / 3;
        int clamped = Math.max(0, Math.min(seconds, 60));
        // Multiplying before dividing keeps precision. A 1080 px screen gives max 360, so 15 s
        // gives 360 * 15 / 60 = 90 px. Negative seconds give 0; over 60 s gives 360.
        return max * clamped / 60;
    }
}
