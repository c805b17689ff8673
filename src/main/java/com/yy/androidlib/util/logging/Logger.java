package com.yy.androidlib.util.logging;

import android.util.Log;

/**
 * printf-style logging to logcat; a Throwable given as the last argument is logged with its
 * stack trace.
 */
public class Logger {

    public static void error(String tag, String format, Object... args) {
        Throwable throwable = null;
        // The Throwable also stays in args. String.format ignores arguments left over after the
        // format's placeholders.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        String message;
        try {
            // A format that does not match its arguments logs the raw format rather than throwing
            // from the logger.
            message = String.format(format, args);
        } catch (Exception e) {
            message = format;
        }
        if (throwable != null) {
            Log.e(tag, message, throwable);
        } else {
            Log.e(tag, message);
        }
    }
}
