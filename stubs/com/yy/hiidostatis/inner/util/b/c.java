/*
 * Plain stand-in for the Hiido statistics SDK's logger (com.yy.hiidostatis.inner.util.b.c), not its source:
 * writes printf-style lines to the Android log. g error, e warn, c info, b debug, a verbose.
 */
package com.yy.hiidostatis.inner.util.b;

import android.util.Log;

public class c {

    public static void g(Object tag, String format, Object... args) {
        Log.e(String.valueOf(tag), text(format, args));
    }

    public static void e(Object tag, String format, Object... args) {
        Log.w(String.valueOf(tag), text(format, args));
    }

    public static void c(Object tag, String format, Object... args) {
        Log.i(String.valueOf(tag), text(format, args));
    }

    public static void b(Object tag, String format, Object... args) {
        Log.d(String.valueOf(tag), text(format, args));
    }

    public static void a(Object tag, String format, Object... args) {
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
