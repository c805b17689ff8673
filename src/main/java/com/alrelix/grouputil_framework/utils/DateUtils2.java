/*
 * Static helpers that turn Dates, epoch milliseconds or epoch seconds into text and parse
 * "yyyy-MM-dd HH:mm:ss" strings back into Dates. The two duration formatters differ: the int
 * version truncates to whole seconds, and the long version rounds up. A parse failure prints a
 * stack trace; parseDate then returns null, and formatRelativeDate, isSameWeek and formatYearMonth
 * each turn it into a fallback value. The overloads at the end forward to the methods above, and
 * formatDate(long, String) goes to the token replacement in formatPattern rather than to a
 * SimpleDateFormat pattern.
 */
package com.alrelix.grouputil_framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.alrelix.grouputil_framework.log.Logger2;

/**
 * Static helpers for formatting and parsing dates and durations; every method builds its own
 * SimpleDateFormat.
 */
public class DateUtils2 {

    /**
     * Not used by formatCompactDate, which builds its own instance on each call.
     */
    private static SimpleDateFormat formatter;

    /**
     * 获取当前时间,
     *
     * @return time format(yyyy-MM-dd HH:mm:ss)
     */
    public static String now() {
        Date date = new Date();

        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 转换音频/视频毫秒数格式化为 ***:**:**
     * 如果不足1秒,则显示00:00,
     * 如果不足60分钟,则显示mm:ss,
     * 否则显示HH:mm:ss，超过99小时则显示99:59:59
     */
    public static String formatDuration(int durtaion) {
        // Integer division truncates, so 1,999 ms gives 1 second and "00:01", while anything under
        // 1,000 ms, including negatives, returns "00:00".
        int sec = durtaion / 1000;
        String result = null;

        if (sec <= 0) {
            return "00:00";
        }
        // The minutes-below-60 test picks the short form: 125,000 ms is 125 s, and 125/60 = 2
        // gives "02:05"; 3,725,000 ms is 3,725 s or 62 minutes, so it takes the hour branch.
        if (sec / 60 < 60) {
            int min = sec / 60;
            sec = sec % 60;
            result = padTwoDigits(min) + ":" + padTwoDigits(sec);
        } else {
            // Trace for 3,725 s: hour = 1, min = 62 - 60 = 2, sec = 3,725 - 3,600 - 120 = 5,
            // giving "01:02:05". From 360,000 s, which is 100 hours, the result is capped at the
            // fixed string.
            int hour = sec / 60 / 60;
            if (hour > 99) {
                result = "99:59:59";
                return result;
            }
            int min = sec / 60 - hour * 60;
            sec = sec - hour * 60 * 60 - min * 60;
            result = padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
        }
        return result;
    }

    /**
     * Only 0 to 9 get a leading zero; 10 and above, including three-digit values, and negatives
     * come back as plain decimal text.
     */
    public static String padTwoDigits(int d) {
        if (d >= 0 && d < 10) {
            return "0" + Integer.toString(d);
        } else {
            return "" + d;
        }
    }


    /**
     * 将日期字符串转换为Date(注意时间格式必须正确)
     */
    public static Date parseDate(String dateStr) {
        // Expects exactly the yyyy-MM-dd HH:mm:ss layout; a string that fails to parse prints a
        // stack trace and yields null, so callers must check the result.
        SimpleDateFormat sdfFileTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdfFileTime.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 转换音频/视频时长格式化为 ***:**:**
     * <p>
     * 如果秒小于一分钟,则显示 00:SS,　
     * 如果秒大于分钟,则显示 MM:SS,  　　
     * 如果秒大于一小时,则显示 HH:MM:SS　　
     */
    public static String formatDurationMillis(long millis) {
        // 长度
        long totalSeconds = (millis + 999) / 1000;
        // 拼装文本
        String sb = null;
        // Adding 999 before dividing rounds up to whole seconds: 1 ms becomes 1 s and "00:01", and
        // 59,500 ms becomes 60 s and "01:00". Zero and every negative input give a count below 1.
        if (totalSeconds < 1) {
            return "00:00";
        } else {
            // 秒
            long seconds = totalSeconds % 60;
            // 分
            long minutes = totalSeconds / 60;
            // 时
            long hours = 0;
            // 如果分钟大于60
            if (minutes >= 60) {
                // 时 取整, 3分钟取整则0 ,3/60
                hours = minutes / 60;
                // 分 刨除小时多余的分
                minutes = minutes % 60;
            }
            // 如果有小时
            if (hours > 0) {
                // Hours have no cap, and padTimeUnit leaves values above 99 as they are, so
                // 360,000,000 ms (100 hours) gives "100:00:00".
                sb = padTimeUnit(hours) + ":" + padTimeUnit(minutes) + ":" + padTimeUnit(seconds);
            } else {
                // Without an hour part there are only two fields: 125,000 ms gives "02:05".
                sb = padTimeUnit(minutes) + ":" + padTimeUnit(seconds);
            }
        }

        return sb;
    }

    // 两位补零，小于1时显示"00"
    private static String padTimeUnit(long d) {
        // Zero and negatives both become "00".
        if (d < 1) {
            return "00";
        } else if (d < 10) {
            return "0" + d;
        } else {
            return "" + d;
        }
    }

    /**
     * Converts a date to a string using the supplied format
     *
     * @param date   Date - date to format
     * @param format String - falls back to "yyyy-MM-dd HH:mm:ss" if formatting fails
     * @return String
     */
    public static String formatDate(Date date, String format) {
        // A pattern SimpleDateFormat rejects throws from the constructor, and the method then
        // retries with "yyyy-MM-dd HH:mm:ss"; formatDateStrict has no such retry.
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
            return simpledateformat.format(date);
        } catch (Exception e) {
            return formatDate(date, "yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Formats the timestamp (in seconds) as yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(Integer timestamp) {
        return formatTimestamp("yyyy-MM-dd HH:mm:ss", timestamp);
    }

    /**
     * Formats the timestamp to a readable string
     *
     * @param timestamp - std timestamp in seconds
     * @param format    - String formatting
     * @return String
     */
    public static String formatTimestamp(String format, Integer timestamp) {
        // The cast widens to long before multiplying, so 2,000,000,000 s times 1,000 fits instead
        // of overflowing int. A null timestamp throws NullPointerException when unboxed.
        Long milliseconds = (long) timestamp * 1000;
        // Format the string
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // DateFormat.format(Object) takes a Number as epoch milliseconds, so the boxed Long is
        // formatted directly, in the default time zone.
        return formatter.format(milliseconds);
    }

    /**
     * Formats the timestamp to a readable string
     *
     * @param timestamp - std timestamp in seconds
     * @param format    - String formatting
     * @return String
     */
    public static String formatTimestamp(String format, Long timestamp) {
        // The arithmetic is already long here, so there is no int overflow; a null timestamp still
        // fails on unboxing.
        Long milliseconds = timestamp * 1000;
        // Format the string
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(milliseconds);
    }

    /**
     * Converts a date to a string using the supplied format
     *
     * @param timestamp Date - date to format
     * @param format    String - date format
     * @return String
     */
    public static String formatDateStrict(Date timestamp, String format) {
        // Unlike formatDate, an invalid pattern's IllegalArgumentException reaches the caller.
        SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
        return simpledateformat.format(timestamp);
    }


    public static String formatCompactDate(Date date) {
        // HH is the 24-hour clock, and sss is seconds padded to three digits.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmsss");
        // A four-digit year gives 4 + 2 + 2 + 2 + 2 + 3 = 15 digits with no separators.
        return formatter.format(date);
    }

    /**
     * Compare the given time with today midnight and yesterday midnight
     * <p>
     * Will return value in short format as
     * HH:mm (今天), 昨天, MM-dd (今年) or yyyy-MM-dd
     */
    public static String formatRelativeDate(String dateStr) {
        // A parse failure leaves result as the empty string it starts with, which the check at the
        // end replaces with the current time as HH:mm.
        String result = "";
        SimpleDateFormat sdfFileTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar now = Calendar.getInstance();
            Calendar today00am = Calendar.getInstance();
            today00am.set(Calendar.YEAR, now.get(Calendar.YEAR));
            today00am.set(Calendar.MONTH, now.get(Calendar.MONTH));
            today00am.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
            today00am.set(Calendar.HOUR_OF_DAY, 0);
            today00am.set(Calendar.MINUTE, 0);
            today00am.set(Calendar.SECOND, 0);

            Calendar yestday00am = Calendar.getInstance();
            yestday00am.set(Calendar.YEAR, now.get(Calendar.YEAR));
            yestday00am.set(Calendar.MONTH, now.get(Calendar.MONTH));
            // Day minus one relies on Calendar's lenient default, so on the first of a month day 0
            // rolls back to the last day of the previous month.
            yestday00am.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - 1);
            yestday00am.set(Calendar.HOUR_OF_DAY, 0);
            yestday00am.set(Calendar.MINUTE, 0);
            yestday00am.set(Calendar.SECOND, 0);

            Calendar beforeYestday00am = Calendar.getInstance();
            beforeYestday00am.set(Calendar.YEAR, now.get(Calendar.YEAR));
            beforeYestday00am.set(Calendar.MONTH, now.get(Calendar.MONTH));
            beforeYestday00am.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - 2);
            beforeYestday00am.set(Calendar.HOUR_OF_DAY, 0);
            beforeYestday00am.set(Calendar.MINUTE, 0);
            beforeYestday00am.set(Calendar.SECOND, 0);

            Date uptimeDate = sdfFileTime.parse(dateStr);
            // now is reused to hold the parsed time, so from here on it no longer means the
            // current moment.
            now.setTime(uptimeDate);
            // Cases are tried in order: after today's midnight, including future times, gives
            // HH:mm; between yesterday's and today's midnight gives "昨天 " with a trailing space;
            // the same calendar year gives MM-dd; anything else gives the full date with a leading
            // space.
            if (now.after(today00am)) {
                result = new SimpleDateFormat("HH:mm").format(uptimeDate);
            } else if (now.before(today00am) && now.after(yestday00am)) {
                result = "昨天 ";
            } else if (now.get(Calendar.YEAR) == today00am.get(Calendar.YEAR)) {
                result = formatDateStrict(uptimeDate, "MM-dd");
            } else {
                result = formatDateStrict(uptimeDate, " yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(result)) {
            Date uptimeDate = new Date();
            result = new SimpleDateFormat("HH:mm").format(uptimeDate);
        }
        return result;
    }

    /**
     * 日期格式
     *
     * @param timeInMillis 时间毫秒数
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long timeInMillis) {
        // The formatted text is parsed back as a round-trip check; a ParseException makes the
        // method return null instead of the text.
        SimpleDateFormat sdfFileTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = sdfFileTime.format(new Long(timeInMillis));
        try {
            sdfFileTime.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            dateTime = null;
        }
        return dateTime;
    }

    /**
     * 日期格式
     *
     * @param timeInSeconds 时间秒数
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTimeFromSeconds(long timeInSeconds) {
        SimpleDateFormat sdfFileTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 1000L makes the multiplication long, so large second counts do not overflow int.
        String dateTime = sdfFileTime.format(new Long(1000L * timeInSeconds));
        try {
            sdfFileTime.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            dateTime = null;
        }
        return dateTime;
    }

    public static String formatPattern(long timeInMillis, String pattern) {
        // A null or empty pattern returns null before any work.
        if (pattern == null || pattern.length() == 0) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        int year = c.get(Calendar.YEAR);
        // Calendar months count from 0, hence the + 1.
        int mon = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        String ret = null;
        try {
            // The tokens year, mon, day, hour, min and sec are replaced in that order, every
            // occurrence, even inside longer words. Every field except the year is padded to two
            // digits; at 9 h 5 min 0 s, "hour:min:sec" becomes "09:05:00". They are plain letters,
            // so replaceAll's regex matching treats them literally.
            ret = pattern.replaceAll("year", String.valueOf(year))
                    .replaceAll("mon", mon < 10 ? ("0" + mon) : ("" + mon))
                    .replaceAll("day", day < 10 ? ("0" + day) : ("" + day))
                    .replaceAll("hour", hour < 10 ? ("0" + hour) : ("" + hour))
                    .replaceAll("min", min < 10 ? ("0" + min) : ("" + min))
                    .replaceAll("sec", sec < 10 ? ("0" + sec) : ("" + sec));
        } catch (Exception e) {
            // On an exception it is logged and ret stays null.
            Logger2.info("TimeHelper", "getFormatTimeString error! " + e.toString());
        }
        return ret;
    }

    /**
     * 将毫秒时间转换成相应格式字符串
     */
    public static String formatDateMillis(long millis, String dateFormat) {
        // An invalid pattern throws IllegalArgumentException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(millis));
    }


    /**
     * 将日历转换成相应格式字符串
     *
     * @param pDate    时间毫秒数
     * @param pPattern 日期格式
     */
    public static String formatCalendarTime(Long pDate, final String pPattern) {
        Calendar calendar = Calendar.getInstance();
        // A null pDate throws NullPointerException when unboxed.
        calendar.setTimeInMillis(pDate);
        SimpleDateFormat format = new SimpleDateFormat(pPattern);
        return format.format(calendar.getTime());
    }

    /**
     * 判断按给定格式是否与当前时间相同（如同一天）
     */
    public static boolean isSameDate(long millis, String dateFormat) {
        Date pDate = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        // Both times are compared as text in the given pattern and the default time zone, so the
        // pattern sets the granularity: "yyyy-MM-dd" means the same calendar day, "yyyy" the same
        // year.
        String formattedGiven = format.format(pDate);
        String formattedNow = format.format(new Date());
        if (formattedGiven.equals(formattedNow)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是今天
     */
    public static boolean isToday(long millis) {
        return isSameDate(millis, "yyyy-MM-dd");
    }

    /**
     * 是否是今年
     */
    public static boolean isThisYear(long millis) {
        return isSameDate(millis, "yyyy");
    }

    public static String formatElapsedHms(Long elapsedtime) {
        // Each field is the total in that unit minus what the larger unit used: 3,725,000 ms is 1
        // h, 62 - 60 = 2 min and 3,725 - 3,720 = 5 s, giving "01:02:05". A null value throws when
        // unboxed.
        String str = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(elapsedtime),
                TimeUnit.MILLISECONDS.toMinutes(elapsedtime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedtime)),
                TimeUnit.MILLISECONDS.toSeconds(elapsedtime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedtime)));
        // A zero hour field is dropped: 125,000 ms gives "00:02:05" and then "02:05". Hours of 100
        // or more print three digits.
        if (str != null && str.startsWith("00")) {
            str = str.substring(3);
        }
        return str;
    }

    /**
     * 字符串转换成日期
     *
     * @param datetime 日期字符串
     * @param style    日期格式
     * @return date
     */
    public static Date parseDate(String datetime, String style) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        try {
            // An unparseable string prints a stack trace and returns null.
            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @desc 是否是同一周
     */
    public static boolean isSameWeek(String modifyTime) {
        boolean flag = false;
        Calendar day = Calendar.getInstance();
        // The week number must match and the dates must lie less than seven days apart, so the
        // same week number in another year does not match.
        int currentWeek = day.get(Calendar.WEEK_OF_YEAR);
        long currentMillis = day.getTimeInMillis();
        Date date = parseDate(modifyTime, "yyyy-MM-dd HH:mm:ss");
        // An unparseable time leaves flag false. WEEK_OF_YEAR follows the default locale's first
        // day of the week.
        if (date != null) {
            day.setTime(date);
            if (day.get(Calendar.WEEK_OF_YEAR) == currentWeek
                    && Math.abs(day.getTimeInMillis() - currentMillis) < TimeUnit.DAYS.toMillis(7)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * @desc 获取年月
     */
    public static String formatYearMonth(String modifyTime) {
        String str = "";
        Date date = parseDate(modifyTime, "yyyy-MM-dd HH:mm:ss");
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
            str = sdf.format(date);
            int index = str.indexOf("年");
            // indexStr is the first digit of the month just after 年; when it is 0 that digit is
            // cut, so month 03 becomes 3月 while 11 stays.
            String indexStr = str.substring((index + 1), (index + 2));
            if (indexStr.equals("0")) {
                str = str.substring(0, (index + 1)) + str.substring((index + 2));
            }
        } else {
            // An unparseable time gives this fixed text instead of a date.
            str = "文件时间缺失";
        }
        return str;
    }

    /*
     * Names the screens call for methods above.
     */

    public static String formatDuration(long millis) {
        // This rounds up to whole seconds, unlike formatDuration(int), which truncates; Java picks
        // the overload by argument type.
        return formatDurationMillis(millis);
    }

    public static String formatDate(long timeInMillis, String pattern) {
        // Here pattern is a token template for formatPattern, not SimpleDateFormat syntax.
        return formatPattern(timeInMillis, pattern);
    }

    public static String formatDateStrict(long timeInMillis, String format) {
        // Wraps the millis in a Date, so an invalid pattern still throws as in the Date version.
        return formatDateStrict(new Date(timeInMillis), format);
    }

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }
}
