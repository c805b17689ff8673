package com.alrelix.player.video.util;

public class StringUtils {
    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        // Whitespace counts as text: " " is not empty.
        return s == null || s.length() == 0;
    }
}
