package com.alrelix.grouputil_framework.utils;

import android.util.SparseArray;

import java.util.Collection;

/**
 * Null-safe checks on text and collections.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        // Null and "" are empty. " " is not; use isBlank for that.
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * SparseArray has no isEmpty, so its size is checked.
     */
    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isTextEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence str) {
        // trim() drops only characters up to U+0020, so a non-breaking space still counts as text.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    /**
     * The size of a collection, 0 for null.
     */
    public static int sizeOf(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(Collection<?> list) {
        return sizeOf(list);
    }

    /**
     * The length of a text, 0 for null.
     */
    public static int getLength(CharSequence str) {
        return str == null ? 0 : str.length();
    }
}
