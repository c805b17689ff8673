package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.icu.text.Transliterator;

import com.alrelix.grouputil_framework.config.BasicConfig;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Text helpers: emptiness checks, request ids, the index letter of a name and sizes.
 */
public class StringUtils2 {

    /**
     * incrementAndGet hands each caller a distinct value across threads. The first code is 1, and
     * after 2^31−1 calls the values wrap to negative.
     */
    private static final AtomicInteger requestCode = new AtomicInteger();
    /**
     * Built on first use, under latinOf's lock.
     */
    private static Transliterator toLatin;

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean isValid(CharSequence str) {
        return isNotBlank(str);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return isListEmpty(list);
    }

    /**
     * The items' texts with {@code separator} between them; "" for null or an empty list.
     */
    public static String join(List<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // Null items are written as "null", as is a null separator.
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * A new unique id for matching a request with its answer.
     */
    public static String generateId() {
        // A random (version 4) UUID: 36 characters, dashes included.
        return UUID.randomUUID().toString();
    }

    public static String generateRequestId() {
        return generateId();
    }

    public static String newRequestId() {
        return generateId();
    }

    public static String generateTag() {
        return generateId();
    }

    /**
     * A new request code, different from the ones given before in this process.
     */
    public static int generateRequestCode() {
        return requestCode.incrementAndGet();
    }

    public static int nextRequestId() {
        return generateRequestCode();
    }

    /**
     * The current time in milliseconds, as digits.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static Context getContext() {
        return BasicConfig.INSTANCE.getAppContext();
    }

    /**
     * A mobile number in international form: "00", the country code, then the number.
     */
    public static String withCountryCode(String countryCode, String mobile) {
        // No checks or trimming: ("1", "5550100") gives "0015550100".
        return "00" + countryCode + mobile;
    }

    /**
     * The upper-case letter a name is listed under: its first letter, or for a Chinese first
     * character the first letter of its pinyin; {@code defaultLetter} for anything else.
     */
    public static String getIndexLetter(String name, String defaultLetter) {
        if (isBlank(name)) {
            return defaultLetter;
        }
        // Only one UTF-16 unit is taken, so a leading emoji yields half a surrogate pair, matches
        // no range and gives defaultLetter.
        String first = name.trim().substring(0, 1);
        char c = first.charAt(0);
        // The CJK Unified Ideographs block only. Characters in the extension blocks fall through
        // to defaultLetter.
        if (c >= 0x4E00 && c <= 0x9FFF) {
            // "张" becomes "zhang", so the letter is "Z". A failed transliteration gives
            // defaultLetter.
            first = latinOf(first);
            if (isEmpty(first)) {
                return defaultLetter;
            }
            c = first.charAt(0);
        }
        // Only ASCII letters count. Digits, symbols and accented letters give defaultLetter.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            // Locale.US keeps upper-casing fixed whatever the device locale is.
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        return defaultLetter;
    }

    public static String getFirstLetter(String name, String defaultLetter) {
        return getIndexLetter(name, defaultLetter);
    }

    public static String getSortLetter(String name, String defaultLetter) {
        return getIndexLetter(name, defaultLetter);
    }

    public static String getSortKey(String name, String defaultLetter) {
        return getIndexLetter(name, defaultLetter);
    }

    /**
     * One shared Transliterator, built once under this lock. Catching Throwable also covers
     * devices without android.icu; the caller then falls back to defaultLetter.
     */
    private static synchronized String latinOf(String text) {
        try {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return toLatin.transliterate(text).trim();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A byte count as text: B, KB, MB or GB with up to two decimals.
     */
    public static String formatFileSize(long size) {
        // Negative sizes print as bytes: -5 gives "-5B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Examples: 1536 gives 1.5 → "1.5KB", and 5242880 gives "5MB". The loop stops at TB, so
        // larger sizes stay in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // DecimalFormat follows the default locale, so the decimal mark may be a comma.
        return new java.text.DecimalFormat("#.##").format(value) + units[unit];
    }
}
