/*
 * Plain stand-in for the Hiido statistics SDK's logger (com.yy.hiidostatis.inner.util.log.Logger), not its source:
 * writes printf-style lines to the Android log at the level each method is named for.
 */
package com.yy.hiidostatis.inner.util.log;

import android.util.Log;

public class Logger {

    public static void error(Object tag, String format, Object... args) {
        Log.e(String.valueOf(tag), text(format, args));
    }

    public static void warn(Object tag, String format, Object... args) {
        Log.w(String.valueOf(tag), text(format, args));
    }

    public static void info(Object tag, String format, Object... args) {
        Log.i(String.valueOf(tag), text(format, args));
    }

    public static void debug(Object tag, String format, Object... args) {
        Log.d(String.valueOf(tag), text(format, args));
    }

    public static void verbose(Object tag, String format, Object... args) {
        Log.v(String.valueOf(tag), text(format, args));
    }

    private static String text(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (java.util.IllegalFormatException e) {
            return format + " " + java.util.Arrays.toString(args);
        }
    }
}
