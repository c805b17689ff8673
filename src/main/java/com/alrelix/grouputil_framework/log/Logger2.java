package com.alrelix.grouputil_framework.log;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The app's log. Every call takes a tag (a String, or any object whose class name becomes the
 * tag), a message that is a format string when arguments follow it, and the arguments. A
 * Throwable as the last argument has its stack trace added. Lines go to logcat and, once
 * {@link LogManager#init(String)} has named a directory, to the log file there.
 */
public class Logger2 {

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Where the log files are: the log directory, the current file and the previous one.
     */
    public static class LogPaths {
        public String rootPath;
        public String logsPath;
        public String preLogsPath;
    }

    public static LogPaths getLogPaths() {
        LogPaths paths = new LogPaths();
        File dir = LogManager.getLogDir();
        if (dir != null) {
            paths.rootPath = dir.getAbsolutePath();
            paths.logsPath = new File(dir, LogManager.LOG_FILE).getAbsolutePath();
            paths.preLogsPath = new File(dir, LogManager.PRE_LOG_FILE).getAbsolutePath();
        }
        return paths;
    }

    public static void verbose(Object tag, String format, Object... args) {
        write(Log.VERBOSE, tag, format, args);
    }

    public static void v(Object tag, String format, Object... args) {
        write(Log.VERBOSE, tag, format, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void d(Object tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void log(Object tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void logFormat(Object tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void info(Object tag, String format, Object... args) {
        write(Log.INFO, tag, format, args);
    }

    public static void i(Object tag, String format, Object... args) {
        write(Log.INFO, tag, format, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        write(Log.WARN, tag, format, args);
    }

    public static void warn(Object tag, Throwable t) {
        // With an empty message, format() gives only the stack trace.
        write(Log.WARN, tag, "", t);
    }

    public static void error(Object tag, String format, Object... args) {
        write(Log.ERROR, tag, format, args);
    }

    public static void error(Object tag, Throwable t) {
        write(Log.ERROR, tag, "", t);
    }

    public static void e(Object tag, String format, Object... args) {
        write(Log.ERROR, tag, format, args);
    }

    public static void exception(Object tag, Throwable t) {
        write(Log.ERROR, tag, "", t);
    }

    public static void exception(Object tag, String message, Throwable t) {
        write(Log.ERROR, tag, message, t);
    }

    public static void logException(Object tag, Throwable t) {
        write(Log.ERROR, tag, "", t);
    }

    public static void exceptionFormat(Object tag, String format, Throwable t, Object... args) {
        // Puts t after the arguments so format() treats it as the trailing Throwable.
        Object[] all = Arrays.copyOf(args == null ? new Object[0] : args, (args == null ? 0 : args.length) + 1);
        all[all.length - 1] = t;
        write(Log.ERROR, tag, format, all);
    }

    private static void write(int level, Object tag, String format, Object... args) {
        String tagText = tagOf(tag);
        String message = format(format, args);
        // Logcat gets the whole message, including any stack trace.
        Log.println(level, tagText, message);
        String line;
        // SimpleDateFormat keeps state while formatting, so calls on the shared instance are
        // serialized.
        synchronized (TIME_FORMAT) {
            line = TIME_FORMAT.format(new Date());
        }
        // The character is picked by the android.util.Log level: 2 gives V through to 7 giving A,
        // and higher levels are clamped to A. ERROR and above are flushed at once, so crash lines
        // reach the file.
        LogManager.write(line + " " + "??VDIWEA".charAt(Math.min(level, 7)) + "/" + tagText + ": " + message,
                level >= Log.ERROR);
    }

    static String tagOf(Object tag) {
        if (tag == null) {
            return "null";
        }
        if (tag instanceof CharSequence) {
            return tag.toString();
        }
        // A Class passed as the tag gives its own name, not "Class".
        Class<?> cls = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = cls.getSimpleName();
        // Anonymous classes have an empty simple name. The name after the last dot is used
        // instead, e.g. "Outer$1".
        if (name.length() == 0) {
            name = cls.getName().substring(cls.getName().lastIndexOf('.') + 1);
        }
        return name;
    }

    static String format(String format, Object... args) {
        // A null format becomes the text "null".
        String message = String.valueOf(format);
        Throwable t = null;
        if (args != null && args.length > 0) {
            // Only the last argument is checked for a Throwable.
            if (args[args.length - 1] instanceof Throwable) {
                t = (Throwable) args[args.length - 1];
            }
            int count = t == null ? args.length : args.length - 1;
            if (count > 0) {
                try {
                    if (message.indexOf('%') < 0) {
                        // No placeholders: the arguments are appended, so none is lost.
                        StringBuilder sb = new StringBuilder(message);
                        for (int i = 0; i < count; i++) {
                            sb.append(' ').append(args[i]);
                        }
                        message = sb.toString();
                    } else {
                        // Gets all arguments, including a trailing Throwable, which the formatter
                        // ignores when no placeholder uses it. Locale.US keeps the decimal point a
                        // dot.
                        message = String.format(Locale.US, message, args);
                    }
                } catch (IllegalFormatException e) {
                    // On a bad format string, the raw text is kept and the arguments are listed
                    // without the Throwable.
                    message = message + " " + Arrays.toString(Arrays.copyOf(args, count));
                }
            }
        }
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            // An empty message gives the stack trace alone.
            message = message.length() == 0 ? sw.toString() : message + "\n" + sw;
        }
        return message;
    }
}
