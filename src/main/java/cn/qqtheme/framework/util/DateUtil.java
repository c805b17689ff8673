/*
 * Static date helpers: month lengths with the Gregorian leap-year rule, two-digit zero padding,
 * and a lenient integer parse that logs bad input through Logger2 and returns 0 instead of
 * throwing.
 */
package cn.qqtheme.framework.util;

import android.text.format.DateUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 时间工具类.
 */
public class DateUtil extends DateUtils {

    /**
     * 获取每月的天数.
     *
     * @param year  年
     * @param month 月
     * @return 当前年月对应的月天数
     */
    public static int getDaysInMonth(int year, int month) {
        // Months are matched by their decimal string, so February and every value outside 1..12
        // (0, 13, -1) fall through to the February branch.
        String[] longMonthArray = {"1", "3", "5", "7", "8", "10", "12"};// 大月天数固定为31
        String[] shortMonthArray = {"4", "6", "9", "11"};// 小月天数固定为30
        List<String> longMonths = Arrays.asList(longMonthArray);
        List<String> shortMonths = Arrays.asList(shortMonthArray);
        if (longMonths.contains(String.valueOf(month))) {
            return 31;
        } else if (shortMonths.contains(String.valueOf(month))) {
            return 30;
        } else {
            // A non-positive year counts as unknown and gets the longer February.
            if (year <= 0) {
                return 29;// 年份未知时按29天
            } else {
                // Gregorian rule: 2024 gives 29, 1900 gives 28 because it is a century, and 2000
                // gives 29 because it divides by 400.
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                    return 29;
                } else {
                    return 28;
                }
            }
        }
    }

    /**
     * @param data 需要padding的数
     * @return 补0后的2位字符串
     */
    public static String padZero(int data) {
        // Pads only values below 10: 5 gives "05", while 12 stays "12".
        return (data < 10) ? ("0" + data) : ("" + data);
    }

    /**
     * 安全将字符串转换为Int
     */
    public static int parseIntSafe(String strTime) {
        int time = 0;
        try {
            // Strips one leading zero, so "07" becomes "7"; a bare "0" becomes empty, which
            // throws, is logged, and still yields 0.
            if (strTime.startsWith("0")) {
                strTime = strTime.substring(1);
            }
            // On a format error time keeps its initial 0, so the caller cannot tell "0" from
            // unparseable text.
            time = Integer.parseInt(strTime);
        } catch (NumberFormatException ex) {
            Logger2.warn(ex);
        }
        return time;
    }
}
