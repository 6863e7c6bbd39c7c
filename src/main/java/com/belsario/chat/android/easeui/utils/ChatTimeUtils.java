package com.belsario.chat.android.easeui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message times: the server's "yyyy-MM-dd HH:mm:ss" text, and the labels shown in the chat.
 */
public class ChatTimeUtils {

    /**
     * The same pattern is used for reading and writing. Both use Locale.CHINA and the device's
     * default time zone.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatLongToStr(long time) {
        // A new SimpleDateFormat is made on each call because instances must not be shared across
        // threads.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(time));
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it is missing or not in that form.
     */
    public static long formatStrToLong(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // Parsing is lenient, so month 13 rolls over into the next year instead of failing.
            // Text after the seconds is ignored.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Chat time label: "HH:mm" today, "昨天 HH:mm" yesterday, "MM月dd日 HH:mm" this year,
     * "yyyy年MM月dd日 HH:mm" before.
     */
    public static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar yesterday = Calendar.getInstance();
        // sameDay compares year and day of year. A time on 31 Dec still counts as yesterday when
        // now is 1 Jan.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(now, then)) {
            pattern = "HH:mm";
        } else if (sameDay(yesterday, then)) {
            pattern = "昨天 HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM月dd日 HH:mm";
        } else {
            pattern = "yyyy年MM月dd日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Day label of a merged chat record's header: "yyyy-MM-dd".
     */
    public static String formatMergeTitleTitle(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
