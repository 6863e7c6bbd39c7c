package com.belsario.chat.android.easeui.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text shortening for file names in chat rows.
 */
public class EaseEditTextUtils {

    /**
     * Shortens text in the middle ("abc…xyz.pdf") so that it fits in maxLines lines of
     * availableWidth pixels with the TextView's paint. The text comes back unchanged when the view
     * has no width yet or the text is null.
     */
    public static String ellipsizeMiddleString(TextView textView, String text, int maxLines, int availableWidth) {
        if (text == null || textView == null || availableWidth <= 0) {
            return text;
        }
        // maxLines outside 1..10 falls back to one line. The budget is width times lines, e.g. 300
        // px and 2 lines give 600 px, regardless of where the lines would wrap.
        int lines = (maxLines <= 0 || maxLines > 10) ? 1 : maxLines;
        CharSequence result = TextUtils.ellipsize(text, textView.getPaint(), (float) availableWidth * lines,
                TextUtils.TruncateAt.MIDDLE);
        return result.toString();
    }
}
