package com.belsario.chat.android.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

/**
 * Turns message text into what chat views show. Emoji in this chat are plain unicode characters,
 * which the system font draws, so the text itself stays as it is; the "big" form used in chat
 * bubbles enlarges the emoji a little. A null text gives an empty result.
 */
public class EaseSmileUtils {

    private static final float BIG_EMOJI_SCALE = 1.3f;

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Always a new SpannableString. Spans set on it do not touch the caller's text.
        return new SpannableString(text == null ? "" : text);
    }

    /**
     * For chat bubbles: emoji characters are drawn 1.3 times the text size.
     */
    public static Spannable getSmiledTextBig(Context context, CharSequence text) {
        Spannable spannable = getSmiledText(context, text);
        String s = spannable.toString();
        int i = 0;
        while (i < s.length()) {
            // Walks by code point, so a surrogate pair such as U+1F600 gets one span over both
            // chars and is never split.
            int codePoint = s.codePointAt(i);
            int next = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                spannable.setSpan(new RelativeSizeSpan(BIG_EMOJI_SCALE), i, next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = next;
        }
        return spannable;
    }

    /**
     * For one-line previews in the conversation list.
     */
    public static Spannable getSmiledTextForConversation(Context context, CharSequence text) {
        return getSmiledText(context, text);
    }

    private static boolean isEmoji(int codePoint) {
        // Counts any code point outside the BMP, the 0x2600–0x27BF block, or an OTHER_SYMBOL
        // character. That also covers symbols like ©.
        return Character.isSupplementaryCodePoint(codePoint)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || Character.getType(codePoint) == Character.OTHER_SYMBOL;
    }
}
