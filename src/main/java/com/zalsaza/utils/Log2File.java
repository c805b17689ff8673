package com.zalsaza.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static logger that writes each accepted message to logcat and also appends it to the file at
 * PATH.
 */
@SuppressWarnings("all")
public class Log2File {
    private static final String TAG = "Log2FILE";
    // This class in a mask as the android.util.Log class
    // Constants from android.util.Log moved here for easy access

    public static final int ASSERT = 7;
    public static final int DEBUG = 3;
    public static final int ERROR = 6;
    public static final int INFO = 4;
    public static final int VERBOSE = 2;
    public static final int WARN = 5;

    /**
     * Enables debug messages/functionality.
     */
    private static boolean DEBUG_ENABLED = true;
    /**
     * This will hold the path to the file to use for logging. This will more
     * than likely end up in an external folder that your application can access.
     */
    private static String PATH = "_MRSDKLog.txt";
    /**
     * An event listener that when supplied will be notified of the log events.
     */
    private static OnLogListener logListener = null;

    public static void setDebug(boolean open) {
        DEBUG_ENABLED = open;
    }

    /**
     * A trailing slash means a directory, so the default file name is appended: "logs/" becomes
     * "logs/_MRSDKLog.txt". Any other path without ".txt" gets it added: "logs/run" becomes
     * "logs/run.txt". A null path throws NullPointerException.
     */
    public static void setPath(String path) {
        if (path.endsWith("/")) {
            PATH = path + "_MRSDKLog.txt";
        } else if (!path.endsWith(".txt")) {
            PATH = path + ".txt";
        } else {
            PATH = path;
        }
    }

    /**
     * @param listener the listener to be called when the log event occurs.
     */
    public static void setLogListener(OnLogListener listener) {
        logListener = listener;
    }

    /**
     * Sends an error message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to send.
     ***/
    public static void e(String tag, String msg) {
        if (DEBUG_ENABLED) {
            // The file copy is written only when logcat reports a positive number of bytes, so a
            // message logcat rejects never reaches the file.
            if (android.util.Log.e(tag, msg) > 0) {
                logToFile(tag, msg);
            }
        }
    }

    /**
     * Sends an error message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to of the log message send.
     * @param tr the exception to log thats message will also be logged.
     ***/
    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.e(tag, msg, tr) > 0) {
                // The stack trace follows the message after a CRLF, matching the line ending used
                // in logToFile.
                logToFile(tag, msg + "\r\n" + android.util.Log.getStackTraceString(tr));
            }
        }
    }

    /**
     * Sends a verbose message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to send.
     ***/
    public static void v(String tag, String msg) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.v(tag, msg) > 0) {
                logToFile(tag, msg);
            }
        }
    }

    /**
     * Sends a verbose message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to of the log message send.
     * @param tr the exception to log thats message will also be logged.
     ***/
    public static void v(String tag, String msg, Throwable tr) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.v(tag, msg, tr) > 0) {
                logToFile(tag, msg + "\r\n" + android.util.Log.getStackTraceString(tr));
            }
        }
    }

    /**
     * Sends a debug message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to send.
     ***/
    public static void d(String tag, String msg) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.d(tag, msg) > 0) {
                logToFile(tag, msg);
            }
        }
    }

    /**
     * Sends a debug message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to of the log message send.
     * @param tr the exception to log thats message will also be logged.
     ***/
    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.d(tag, msg, tr) > 0) {
                logToFile(tag, msg + "\r\n" + android.util.Log.getStackTraceString(tr));
            }
        }
    }

    /**
     * Sends an info message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to send.
     ***/
    public static void i(String tag, String msg) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.i(tag, msg) > 0) {
                logToFile(tag, msg);
            }
        }
    }

    /**
     * Sends an info message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to of the log message send.
     * @param tr the exception to log thats message will also be logged.
     ***/
    public static void i(String tag, String msg, Throwable tr) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.i(tag, msg, tr) > 0) {
                logToFile(tag, msg + "\r\n" + android.util.Log.getStackTraceString(tr));
            }
        }
    }

    /**
     * Sends a warning message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to send.
     ***/
    public static void w(String tag, String msg) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.w(tag, msg) > 0) {
                logToFile(tag, msg);
            }
        }
    }

    /**
     * Sends a warning message to the logcat and/or file.
     *
     * @param tag The tag of the log message to send.
     * @param msg The message to of the log message send.
     * @param tr the exception to log thats message will also be logged.
     ***/
    public static void w(String tag, String msg, Throwable tr) {
        if (DEBUG_ENABLED) {
            if (android.util.Log.w(tag, msg, tr) > 0) {
                logToFile(tag, msg + "\r\n" + android.util.Log.getStackTraceString(tr));
            }
        }
    }

    /**
     * Reports whether a log with the tag and level will be logged.
     *
     * @param tag   The tag of the desired log message to check.
     * @param level The level of the desired log message to check.
     * @return always true.
     ***/
    public static boolean isLoggable(String tag, int level) {
        // Ignores tag and level; gating happens only through DEBUG_ENABLED.
        return true;
    }

    /**
     * @return gets a date/time stamp.
     */
    private static String getDateTimeStamp() {
        Date dateTime = Calendar.getInstance().getTime();
        // SHORT date and time styles under Locale.US, so the stamp layout does not change with the
        // device locale.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT, Locale.US).format(dateTime);
    }

    /**
     * @param tag The tag of the desired log message to check.
     * @param msg the message to log.
     */
    private static void logToFile(String tag, String msg) {
        // Every file step is repeated on every message, with no handle kept open between calls.
        // Nothing here is synchronized, so concurrent callers may interleave or race on the size
        // check.
        try {
            File f = new File(PATH);
            // Parent directories are created first, since createNewFile throws IOException when
            // the parent is missing.
            if (!f.exists()) {
                File parent = f.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                f.createNewFile();
            }
            // --- 2M
            if (f.length() > 2 * 1024 * 1024) {
                f.delete();
                f.createNewFile();
            }

            // BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(f, true));
            // One line per message: stamp, tag in brackets, then the message, ending with CRLF.
            buf.write(String.format("%1s [%2s]:%3s\r\n", getDateTimeStamp(),
                    tag, msg));
            // Closing flushes the buffer. An IOException thrown by write skips this close and the
            // listener call.
            buf.close();
            // The listener runs after the line is written, on the caller's thread, and receives
            // the message without the timestamp. It is not called when writing fails.
            if (logListener != null) {
                logListener.onLogged(tag, msg);
            }
        } catch (IOException e) {
            // File failures are reported to logcat only and never reach the caller.
            android.util.Log.e(TAG, "Unable to log exception to file.", e);
        }
    }

    /**
     * An interface to be notified when a log event occurs.
     */
    public interface OnLogListener {
        /**
         * On logged is called during the save log event.
         *
         * @param tag     The tag of the desired log message to check.
         * @param message the message that will be logged to the file.
         */
        void onLogged(String tag, String message);
    }
}
