package com.alrelix.grouputil.util;

/**
 * File names as the screens show them.
 */
public class FileNameUtils {

    /**
     * The name without its extension ("book.txt" gives "book"); a name without one, or one that
     * only starts with a dot, is returned as it is, null as "".
     */
    public static String getShowName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
