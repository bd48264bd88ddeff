package com.bralarex.framework.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server times for display. A time is a Unix time in seconds (or milliseconds when it has
 * more than 10 digits); other text is shown as it is, and null shows as "".
 */
public class TimeUtil {

    /** e.g. "2016-03-08 14:05". */
    public static String timeFormat(String time) {
        return TimeFormat(time, false);
    }

    /**
     * @param dateOnly true for the date alone, e.g. "2016-03-08"
     */
    public static String TimeFormat(String time, boolean dateOnly) {
        if (StringUtil.isEmpty(time)) {
            return "";
        }
        long t;
        try {
            t = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        if (time.trim().length() <= 10) {
            t *= 1000;
        }
        String pattern = dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(t));
    }
}
