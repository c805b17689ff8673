package com.alrelix.grouputil_framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time label shown between chat messages: "HH:mm" today, "昨天 HH:mm" yesterday,
 * "MM-dd HH:mm" earlier this year and "yyyy-MM-dd HH:mm" before.
 */
public class TimeFormatter {

    public static String format(long millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Local midnight at the start of today, in the default time zone.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        // Adding to DAY_OF_MONTH crosses month and year ends: 1 March steps back to the last day
        // of February.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        Date date = new Date(millis);
        // Times in the future also show as today's "HH:mm".
        if (!time.before(today)) {
            return pattern("HH:mm", date);
        }
        if (!time.before(yesterday)) {
            return "昨天 " + pattern("HH:mm", date);
        }
        // Compared with the current year, so 31 December of last year shows the full date.
        if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return pattern("MM-dd HH:mm", date);
        }
        return pattern("yyyy-MM-dd HH:mm", date);
    }

    private static String pattern(String pattern, Date date) {
        // A new formatter on every call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
