package com.yy.androidlib.util.apache;

/**
 * The string checks of Apache Commons Lang that the SDK code uses.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        // Null counts as empty, so callers need no separate null check.
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * True when null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            // Character.isWhitespace covers spaces, tabs and line breaks. It does not cover the
            // no-break space.
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }
}
