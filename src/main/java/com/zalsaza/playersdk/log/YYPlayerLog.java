/*
 * Routes formatted log messages to Android logcat and to a log file managed by YYPlayerLogToES,
 * filtered by the level and switches in a shared, replaceable LogOptions. Each public level method
 * checks the level on the caller's thread and captures the caller's line, file name and thread
 * name there. It then hands a task to a single background thread, which formats the text, prints
 * it to logcat and appends it to the file. Calling initialize with options replaces the options
 * and pushes buffer size and backup limit to the file writer. flush and close go through the same
 * queue, so they run after every message queued before them.
 */
package com.zalsaza.playersdk.log;

import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @brief 输出log的接口函数
 */
public class YYPlayerLog {
    /**
     * 如果在主线程调用，会输出这个关键字，而非数字id。
     */
    public static String MAIN_THEAD_NAME = "Main&";

    /**
     * One worker thread runs all output tasks in submission order, so file appends never
     * interleave. flush and close queue behind any pending writes instead of overtaking them.
     */
    private static final ExecutorService sThread = Executors.
            newSingleThreadExecutor();


    /**
     * Leaves sOptions untouched, which means the defaults unless options were set earlier. Returns
     * whatever YYPlayerLogToES reports for the new path.
     */
    public static boolean initialize(String logPath) {
		return YYPlayerLogToES.setLogPath(logPath);
    }

    /**
     * Plain holder that YYPlayerLogToES.getLogOutputPaths fills in. Fields it did not set stay
     * null.
     */
    public static class LogOutputPaths {
        public String dir;
        public String currentLogFile;
        public String latestBackupFile;
    }

    /**
     * @return log输出路径，获取失败时输出error级别的log。
     */
    public static LogOutputPaths getLogOutputPaths() {
        LogOutputPaths paths = new LogOutputPaths();
        // The object is returned even on failure, so callers must expect null fields rather than
        // an exception.
        if (!getLogOutputPaths(paths)) {
            error(LOG_TAG, "failed to get log output paths.");
        }
        return paths;
    }

    public static boolean getLogOutputPaths(LogOutputPaths paths) {
        // Uses the file name from the current options, so the result changes after initialize is
        // called with options that name another file.
        return YYPlayerLogToES.getLogOutputPaths(paths, sOptions.logFileName);
    }

    /**
     * @param options 为null时，会赋默认值
     */
    public static boolean initialize(String logPath, LogOptions options) {
        // Options are installed first, so the buffer size and backup limit reach YYPlayerLogToES
        // before the path is set. The validity result of setOptions is not passed on.
        setOptions(options);
        return YYPlayerLogToES.setLogPath(logPath);
    }

    /**
     * @param tag 为空的时候，不设置。
     */
    public static void setUniformTag(String tag) {
        // Writes into the current options object. A later initialize with new options replaces
        // that object and drops this tag, and passing null or "" cannot clear a tag once set.
        if (null != tag && tag.length() != 0) {
            sOptions.uniformTag = tag;
        }
    }

    public static String getLogPath() {
        return YYPlayerLogToES.getLogPath();
    }


    /**
     * Tag for this class's own failure messages, such as failed path lookup or storage checks.
     */
    private static final String LOG_TAG = "MLog";

    /**
     * 当前的log配置
     */
    private static volatile LogOptions sOptions = new LogOptions();

    /**
     * Returns the live object. Field changes take effect on the next log call, but
     * backUpLogLimitInMB and buffSizeInBytes reach YYPlayerLogToES only through setOptions.
     */
    public static LogOptions getOptions() {
        return sOptions;
    }

    /**
     * @return 缓冲区大小和log文件名是否有效
     */
    private static boolean setOptions(LogOptions options) {
        // A null argument installs a fresh set of defaults, so the shared sOptions field is never
        // left null.
        if (null == options) {
            options = new LogOptions();
        }
        sOptions = options;
        // sOptions is assigned before the file writer is configured, so log calls already see the
        // new level and tag while the buffer settings are being pushed.
        YYPlayerLogToES.setBackupLogLimitInMB(sOptions.backUpLogLimitInMB);
        YYPlayerLogToES.setBuffSize(options.buffSizeInBytes);

        // The options are installed even when this returns false. For example, buffSizeInBytes 0
        // or logFileName "" still replace sOptions, and the method only reports them as invalid.
        return options.buffSizeInBytes > 0 &&
                !isNullOrEmpty(sOptions.logFileName);
    }

    public static void verbose(final Object obj, final String format, final Object... args) {
        // ddms needs only the verbose level. file also needs honorVerbose, so file can be true
        // only when ddms is true.
        boolean ddms = shouldOutputVerboseToDDMS();
        boolean file = shouldOutputVerboseToFile();
        if (ddms || file) {
            try {
                // Line, file name and thread name are read here, on the caller's thread. The
                // worker thread's stack and identity would not reflect the code that made the log
                // call.
                int line = getCallerLineNumber();
                String filename = getCallerFilename();
                outputVerbose(obj, line, filename, format, getThreadName(), ddms, file, args);
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getThreadName() {
        String threadName;
        // Compares loopers rather than thread names. A thread with no looper has a null myLooper,
        // which differs from the main looper, so it is reported by numeric id.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            threadName = String.valueOf(Thread.currentThread().getId());
        } else {
            threadName = YYPlayerLog.MAIN_THEAD_NAME;
        }
        return threadName;
    }

    /**
     * Skips the stack walk, which saves the cost of getStackTrace. The message then carries no
     * file, line, thread or level prefix.
     */
    public static void verboseWithoutLineNumber(final Object obj, final String format, final Object... args) {
        boolean ddms = shouldOutputVerboseToDDMS();
        boolean file = shouldOutputVerboseToFile();
        if (ddms || file) {
            try {
                outputVerbose(obj, format, ddms, file, args);
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No try block here, unlike the other levels. Format errors cannot escape this call anyway,
     * because formatting happens later on the worker thread inside its own catch.
     */
    public static void debug(final Object obj, final String format, final Object... args) {
        if (shouldWriteDebug()) {
            int line = getCallerLineNumber();
            String filename = getCallerFilename();
            outputDebug(obj, format, getThreadName(), line, filename, args);
        }
    }

    public static void debugWithoutLineNumber(final Object obj, final String format, final Object... args) {
        if (shouldWriteDebug()) {
            outputDebug(obj, format, args);
        }
    }

    /**
     * Catches Throwable, which is wider than the Exception caught by warn and error.
     */
    public static void info(final Object obj, final String format, final Object... args) {
        if (shouldWriteInfo()) {
            try {
                int line = getCallerLineNumber();
                String filename = getCallerFilename();
                outputInfo(obj, format, getThreadName(), line, filename, args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void infoWithoutLineNumber(final Object obj, final String format, final Object... args) {
        if (shouldWriteInfo()) {
            try {
                outputInfo(obj, format, args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void warn(final Object obj, final String format, final Object... args) {
        if (shouldWriteWarn()) {
            try {
                int line = getCallerLineNumber();
                String filename = getCallerFilename();
                outputWarning(obj, format, getThreadName(), line, filename, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void warnWithoutLineNumber(final Object obj, final String format, final Object... args) {
        if (shouldWriteWarn()) {
            try {
                outputWarning(obj, format, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void error(final Object obj, final String format, final Object... args) {
        if (shouldWriteError()) {
            try {
                int line = getCallerLineNumber();
                String filename = getCallerFilename();
                outputError(obj, format, getThreadName(), line, filename, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void errorWithoutLineNumber(final Object obj, final String format, final Object... args) {
        if (shouldWriteError()) {
            try {
                outputError(obj, format, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void error(final Object obj, final String msg, final Throwable exception, final Object... args) {
        // The stack trace becomes part of the format string. When args are non-empty, any '%'
        // inside it is doubled so String.format prints it literally.
        String trace = stackTraceOf(exception);
        // With args, the whole text goes through String.format, so a trace line such as "100%"
        // becomes "100%%" and prints as "100%". Without args the text is printed as-is, so
        // doubling would leave a visible "%%".
        if (null != args && args.length > 0) {
            trace = trace.replace("%", "%%");
        }
        // The level check comes after the trace is built, so the trace cost is paid even when
        // errors are filtered out.
        String formattedMsg = msg + "\n" + trace;
        if (shouldWriteError()) {
            try {
                int line = getCallerLineNumber();
                String filename = getCallerFilename();
                outputError(obj, formattedMsg, getThreadName(), line, filename, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to the format-based overload, which applies the error level check itself.
     */
    public static void errorWithoutLineNumber(final Object obj, final String msg, final Throwable exception, final Object... args) {
        String trace = stackTraceOf(exception);
        if (null != args && args.length > 0) {
            trace = trace.replace("%", "%%");
        }
        String formattedMsg = msg + "\n" + trace;
        errorWithoutLineNumber(obj, formattedMsg, args);
    }

    /**
     * Also captures the caller's method name, which is index 4 of the stack like the line and
     * file. It feeds the "Exception occurs at" text.
     */
    public static void error(final Object obj, final Throwable exception) {
        if (shouldWriteError()) {
            int line = getCallerLineNumber();
            String filename = getCallerFilename();
            String method = getCallerMethodName();
            outputError(obj, exception, line, filename, method);
        }
    }

    /**
     * Passes the method name to an output overload that does not put it into the message.
     */
    public static void errorWithoutLineNumber(final Object obj, final Throwable exception) {
        if (shouldWriteError()) {
            String method = getCallerMethodName();
            outputError(obj, exception, method);
        }
    }

    public static void flush() {

        // Runs on the worker thread, so every message queued before this call is handed to the
        // writer before it flushes.
        executeCommand(new Runnable() {
            @Override
            public void run() {
                YYPlayerLogToES.flush();
            }
        });
    }

    public static void close() {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                // When external storage is not mounted, the close request is dropped silently and
                // YYPlayerLogToES stays open.
                if (externalStorageExist()) {
                    YYPlayerLogToES.close();
                }
            }
        });
    }

    public static boolean isOpen() {
        // True only while the worker thread still accepts tasks and YYPlayerLogToES reports an
        // open file.
        return !sThread.isShutdown() && !sThread.isTerminated() && YYPlayerLogToES.isOpen();
    }

    private static void executeCommand(Runnable runnable) {
        sThread.execute(runnable);

    }

    /**
     * A String argument is used as the label itself. Any other object gives its simple class name,
     * so passing this from a PlayerView gives "PlayerView".
     */
    private static String objClassName(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        } else {
            return obj.getClass().getSimpleName();
        }
    }

    private static void writeToLog(String content) {
        // The timestamp is taken when the worker thread writes, not when the caller logged, so it
        // can lag behind a busy queue.
        long currentTime = System.currentTimeMillis();
        // With no mounted external storage the text goes only to logcat and is dropped from the
        // file.
        if (externalStorageExist()) {
            try {
                YYPlayerLogToES.writeLogToFile(YYPlayerLogToES.getLogPath(), sOptions.logFileName, content, false, currentTime);
            } catch (Throwable e) {
                Log.e(LOG_TAG, "writeToLog fail, " + e);
            }
        }
    }

    /**
     * Called from inside a worker task, this queues a second task. Anything queued before it is
     * written first, so a throwable's file entry can land after later messages.
     */
    private static void logToFile(final String msg, final Throwable e) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                StringWriter sw = new StringWriter();
                sw.write(msg);
                sw.write("\n");
                // Appends the full stack trace, including causes, after the message and a newline.
                e.printStackTrace(new PrintWriter(sw));
                writeToLog(sw.toString());
            }
        });
    }

    private static String msgForException(Object obj, String method, String filename, int line) {
        StringBuilder sb = new StringBuilder();
        if (obj instanceof String) {
            sb.append((String) obj);
        } else {
            sb.append(obj.getClass().getSimpleName());
        }
        sb.append(" Exception occurs at ").append("(P:").append(android.os.Process.myPid()).append(")").
                append("(T:").append(Thread.currentThread().getId()).append(") at ").
                append(method).append(" (").append(filename).append(":" + line).append(")");
        return sb.toString();
    }

    private static String msgForTextLog(int level, Object obj, String filename, int line,
                                        String threadName, String text) {
        StringBuilder sb = new StringBuilder();
        switch (level) {
            case LogOptions.LEVEL_VERBOSE:
                sb.append("V/: ");
                break;
            case LogOptions.LEVEL_DEBUG:
                sb.append("D/: ");
                break;
            case LogOptions.LEVEL_WARN:
                sb.append("W/: ");
                break;
            case LogOptions.LEVEL_INFO:
                sb.append("I/: ");
                break;
            case LogOptions.LEVEL_ERROR:
                sb.append("E/: ");
                break;
            // Unknown level values get the info prefix, so the prefix always has four characters.
            default:
                sb.append("I/: ");
                break;
        }

        sb.append("[").append(objClassName(obj)).append("]").append(text);


        sb.append("(P:").append(android.os.Process.myPid()).append(")");
        // Thread
        sb.append("(T:");
        // The output methods always pass the name captured on the caller's thread. The fallback
        // would run on the worker thread, which is never the main thread.
        if (threadName != null) {
            sb.append(threadName);
        } else {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                sb.append("Main");
            } else {
                sb.append(Thread.currentThread().getId());
            }
        }
        sb.append(")");

        sb.append("at (").append(filename).append(":").append(line).append(")");
        return sb.toString();
    }


    /**
     * If index 4 does not exist, the fallback uses the bottom frame of the stack, or 0 for an
     * empty stack.
     */
    private static int getCallerLineNumber() {
        try {
            // index 4 is the caller of the public logging method
            return Thread.currentThread().getStackTrace()[4].getLineNumber();
        } catch (Throwable e) {
            error(LOG_TAG, "getCallerLineNumber " + e);
            StackTraceElement[] strs = Thread.currentThread().getStackTrace();
            int line = 0;
            if (null != strs && strs.length > 0) {
                line = strs[strs.length - 1].getLineNumber();
            }
            return line;
        }
    }

    /**
     * Same frame choice as the line lookup, with "" when the stack is empty in the fallback.
     */
    private static String getCallerFilename() {

        String fname;
        try {
            fname = Thread.currentThread().getStackTrace()[4].getFileName();
        } catch (Throwable e) {
            error(LOG_TAG, "getCallerFilename " + e);
            StackTraceElement[] strs = Thread.currentThread().getStackTrace();
            if (null != strs && strs.length > 0) {
                fname = strs[strs.length - 1].getFileName();
            } else {
                fname = "";
            }
        }

        return fname;
    }

    /**
     * Index 4 is the caller only when this is called straight from a public error method, as both
     * current callers do.
     */
    private static String getCallerMethodName() {
        String name;
        try {
            name = Thread.currentThread().getStackTrace()[4].getMethodName();
        } catch (Throwable e) {
            error(LOG_TAG, "getCallerMethodName " + e);
            StackTraceElement[] strs = Thread.currentThread().getStackTrace();
            if (null != strs && strs.length > 0) {
                name = strs[strs.length - 1].getMethodName();
            } else {
                name = "";
            }
        }

        return name;
    }


    private static String getThreadStacksKeyword() {
        return sOptions.stackTraceFilterKeyword;
    }


    /**
     * noFilt is false here, so when no filter keyword is configured only the two separator lines
     * are printed.
     */
    public static void printThreadStacks() {
        printThreadStacks(tagOfStack(), getThreadStacksKeyword(), false, false);
    }

    public static void printThreadStacks(String tag) {
        // Prints every frame when no filter keyword is set, and only matching frames when one is.
        printThreadStacks(tag, getThreadStacksKeyword(),
                isNullOrEmpty(getThreadStacksKeyword()), false);
    }

    /**
     * 打印指定异常的堆栈
     */
    public static void printThreadStacks(Throwable e, String tag) {
        // Prints the frames of the given throwable instead of the current thread. Its message and
        // causes are not printed.
        StackTraceElement[] stacks = e.getStackTrace();
        printStackTraces(stacks, tag);
    }

    public static void printThreadStacks(String tag, String filtKeyword) {
        printThreadStacks(tag, filtKeyword, false, false);
    }


    public static void printThreadStacks(String tag, String filtKeyword,
                                         boolean noFilt, boolean info) {
        StackTraceElement stacks[] = Thread.currentThread().getStackTrace();
        printStackTraces(stacks, tag, filtKeyword, noFilt, info);
    }


    public static void printStackTraces(StackTraceElement stacks[], String tag) {
        // Same rule as the single-tag overload: no keyword means no filtering.
        printStackTraces(stacks, tag, getThreadStacksKeyword(),
                isNullOrEmpty(sOptions.stackTraceFilterKeyword), false);

    }

    private static void printStackTraces(StackTraceElement stacks[], String tag, String filtKeyword,
                                         boolean noFilt, boolean info) {
        // Separator lines frame the block so it can be picked out in the log. They go through the
        // same info or debug path as the frames.
        printLog(tag, "------------------------------------", info);
        for (StackTraceElement st : stacks) {
            String stackFile = st.toString();

            // A frame is printed when filtering is off, or when its text, such as
            // "com.x.Player.play(Player.java:10)", contains the keyword. Empty keywords never
            // match.
            if (noFilt ||
                    (!isNullOrEmpty(filtKeyword) &&
                            stackFile.indexOf(filtKeyword) != -1)) {
                printLog(tag, stackFile, info);
            }
        }
        printLog(tag, "------------------------------------", info);
    }

    /**
     * Each line becomes a separate info or debug message, so each is queued, tagged and
     * level-filtered on its own.
     */
    private static void printLog(String tag, String msg, boolean isInfo) {
        if (isInfo) {
            info(tag, msg);
        } else {
            debug(tag, msg);
        }
    }


    public static String stackTraceOf(Throwable e) {
        StringWriter sw = new StringWriter();
        // Captures the trace together with causes and suppressed exceptions, in the standard
        // printStackTrace layout.
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String stackTrace() {
        // The result includes this method's own frame and the getStackTrace frames above the
        // caller.
        StackTraceElement[] elems = Thread.currentThread().getStackTrace();
        return TextUtils.join("\n", elems);
    }

    /**
     * Reads sOptions once, so both checks use the same options object even if another thread
     * replaces it meanwhile. A uniform tag overrides the object-based tag.
     */
    private static String tag(Object obj) {
        LogOptions options = sOptions;
        String name;
        if (null == options.uniformTag) {
            if (obj instanceof String) {
                name = (String) obj;
            } else {
                name = obj.getClass().getSimpleName();
            }
        } else {
            name = options.uniformTag;
        }
        return name;
    }

    /**
     * "CallStack" is the default tag for printed stacks, replaced by the uniform tag when one is
     * set.
     */
    private static String tagOfStack() {
        String name;
        if (null == sOptions.uniformTag) {
            name = "CallStack";
        } else {
            name = sOptions.uniformTag;
        }
        return name;
    }

    /**
     * Levels run from 1 (verbose) to 5 (error). A message passes when the configured level is at
     * or below its own. With LEVEL_INFO (3), verbose and debug are dropped and info, warn and
     * error pass.
     */
    private static boolean shouldOutputVerboseToDDMS() {
        return sOptions.logLevel <= LogOptions.LEVEL_VERBOSE;
    }

    private static boolean shouldOutputVerboseToFile() {
        return sOptions.logLevel <= LogOptions.LEVEL_VERBOSE &&
                sOptions.honorVerbose;
    }

    private static boolean shouldWriteDebug() {
        return sOptions.logLevel <= LogOptions.LEVEL_DEBUG;
    }

    private static boolean shouldWriteInfo() {
        return sOptions.logLevel <= LogOptions.LEVEL_INFO;
    }

    private static boolean shouldWriteWarn() {
        return sOptions.logLevel <= LogOptions.LEVEL_WARN;
    }

    private static boolean shouldWriteError() {
        return sOptions.logLevel <= LogOptions.LEVEL_ERROR;
    }

    /**
     * Any exception from the storage query counts as not mounted, so file output is skipped rather
     * than failing.
     */
    private static boolean externalStorageExist() {
        boolean result = false;
        try {
            result = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }
        return result;
    }

    private static boolean isNullOrEmpty(String s) {
        return (null == s) || (s.length() == 0);
    }

    /**
     * Here the logcat and file outputs are independent and both use the unprefixed text.
     */
    private static void outputVerbose(final Object obj, final String format,
                                      final boolean ddms, final boolean file, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    // With no args the text is used verbatim, so a lone "%" in a message without
                    // args prints as is instead of throwing.
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }

                    if (ddms) {
                        Log.v(tag(obj), result);
                    }

                    if (file) {
                        writeToLog(result);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * The file write is nested under ddms. Because file implies ddms at the time verbose decides,
     * a file write is never lost here.
     */
    private static void outputVerbose(final Object obj, final int line, final String filename, final String format,
                                      final String threadName, final boolean ddms, final boolean file, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ddms) {
                        String result;
                        if (null == args || args.length == 0) {
                            result = format;
                        } else {
                            result = String.format(format, args);
                        }
                        String log = msgForTextLog(LogOptions.LEVEL_VERBOSE, obj, filename, line, threadName, result);
                        // substring(4) drops the "V/: " prefix for logcat, since logcat shows the
                        // level itself. The file keeps the prefix.
                        Log.v(tag(obj), log.substring(4));
                        if (file) {
                            writeToLog(log);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static void outputDebug(final Object obj, final String format, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {

                    String result;
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }

                    // Debug output always goes to both logcat and the file, with no switch like
                    // honorVerbose.
                    Log.d(tag(obj), result);

                    writeToLog(result);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static void outputDebug(final Object obj, final String format, final String thead, final int line, final String filename, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }
                    // The file line carries the "D/: " prefix and the caller location, and logcat
                    // gets the same text minus the prefix.
                    String log = msgForTextLog(LogOptions.LEVEL_DEBUG, obj, filename, line, thead, result);
                    Log.d(tag(obj), log.substring(4));
                    writeToLog(log);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }


    private static void outputInfo(final Object obj, final String format, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }

                    // Unlike the located overload, neither logcat nor the file gets a level prefix
                    // or location.
                    Log.i(tag(obj), result);

                    writeToLog(result);

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static void outputInfo(final Object obj, final String format, final String threadName, final int line, final String filename, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }
                    String log = msgForTextLog(LogOptions.LEVEL_INFO, obj, filename, line, threadName, result);
                    Log.i(tag(obj), log.substring(4));
                    writeToLog(log);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static void outputWarning(final Object obj, final String format, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }
                    Log.w(tag(obj), result);
                    writeToLog(result);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

    }

    private static void outputWarning(final Object obj, final String format, final String threadName, final int line, final String filename, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }
                    // Same layout as the other located outputs, with the "W/: " prefix kept only
                    // in the file.
                    String log = msgForTextLog(LogOptions.LEVEL_WARN, obj, filename, line, threadName, result);
                    Log.w(tag(obj), log.substring(4));
                    writeToLog(log);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

    }

    private static void outputError(final Object obj, final String format, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {

                    String result;
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }

                    // A throwable passed as the last format argument is both formatted into the
                    // text, through %s or %d or whatever the format names, and handed to Log.e for
                    // its stack trace.
                    if (null != args && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                        Throwable e = (Throwable) args[args.length - 1];
                        Log.e(tag(obj), result, e);
                        // The file entry with the trace is written by a later queued task, not in
                        // this one.
                        logToFile(result, e);
                    } else {
                        Log.e(tag(obj), result);
                        writeToLog(result);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static void outputError(final Object obj, final String format, final String threadName, final int line,
                                    final String filename, final Object... args) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if (null == args || args.length == 0) {
                        result = format;
                    } else {
                        result = String.format(format, args);
                    }

                    // Only the throwable branch strips the prefix for logcat. In the other branch
                    // Log.e gets the full text, "E/: " included.
                    String log = msgForTextLog(LogOptions.LEVEL_ERROR, obj, filename, line, threadName, result);

                    if (null != args && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                        Throwable e = (Throwable) args[args.length - 1];
                        Log.e(tag(obj), log.substring(4), e);
                        logToFile(log, e);
                    } else {
                        Log.e(tag(obj), log);
                        writeToLog(log);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }


    private static void outputError(final Object obj, final Throwable ex, final String method) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message is just the tag object's label, and the exception's trace
                    // carries the detail.
                    String result = YYPlayerLog.objClassName(obj);
                    Log.e(tag(obj), result, ex);
                    logToFile(result, ex);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static void outputError(final Object obj, final Throwable ex, final int line, final String filename, final String method) {
        executeCommand(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds the text with pid, thread id and caller location, then logs it with
                    // the trace to logcat and, through a further queued task, to the file.
                    String log = msgForException(obj, method, filename, line);
                    Log.e(tag(obj), log, ex);
                    logToFile(log, ex);

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }


    public static <T> int getLogCollectionSize(Collection<T> col) {
        // Returns 0 whenever YYPlayerFP.empty accepts the collection, and otherwise its size.
        return YYPlayerFP.empty(col) ? 0 : col.size();
    }

    public static <T, V> int getLogMapSize(Map<T, V> map) {
        return YYPlayerFP.empty(map) ? 0 : map.size();
    }

    //------------------------------------提供一套获取栈帧数据的接口函数-------------------------//

    public static void logStack(String currentDecription) {
        // Stack reporting is passed through unchanged to YYPlayerLogCallerUtils.
        YYPlayerLogCallerUtils.logStack(currentDecription);
    }

    public static void logStack(String currentDecription, int levels) {
        YYPlayerLogCallerUtils.logStack(currentDecription, levels);
    }



// LogOptions --

    public static class LogOptions {
        /**
         * @see #LEVEL_VERBOSE
         */
        public int logLevel = LEVEL_VERBOSE;

        // verbose级别默认不写文件
        public boolean honorVerbose = false;

        /**
         * Ordered so that a larger number means a more severe message. The should-write checks
         * depend on this order.
         */
        public static final int LEVEL_VERBOSE = 1;
        public static final int LEVEL_DEBUG = 2;
        public static final int LEVEL_INFO = 3;
        public static final int LEVEL_WARN = 4;
        public static final int LEVEL_ERROR = 5;

        /**
         * 在Tag列指定的tag，便于一次性过滤所有的log，方便调试
         */
        public String uniformTag;

        /**
         * 打印堆栈时，只输出包含下面关键字的堆栈记录。
         */
        public String stackTraceFilterKeyword;

        /**
         * log文件备份最大容许的大小。
         */
        public int backUpLogLimitInMB = 6;

        /**
         * 写文件缓冲区的大小
         */
        public int buffSizeInBytes = 32 * 1024;

        /**
         * Name of the log file inside the configured log path. It is used for writes and for
         * getLogOutputPaths, and an empty name makes setOptions report false.
         */
        public String logFileName = "logs.txt";
    }
}
