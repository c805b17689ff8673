/*
 * Android logging helpers that join a fixed base tag with an optional sub-tag and append the
 * caller's position taken from the current thread's stack. Each level funnels into its (subTag,
 * msg) overload, which checks the static enabled switch before formatting anything. Throwable
 * overloads first turn the trace into text with stackTraceToString. getCallerInfo asks
 * findCallerDepth where the logger's own frames end, then prints up to two frames above that
 * point, each indented one step further.
 */
package cn.qqtheme.framework.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志输出.
 */
public final class Logger2 {
    /**
     * Read by every (subTag, msg) overload; while false nothing is written and getCallerInfo is
     * not run.
     */
    private static boolean enabled = false;
    private static String tag = "jdoe";

    public static void verbose(String msg) {
        verbose("", msg);
    }

    /**
     * The runtime class's simple name becomes the sub-tag, so obj must be non-null.
     */
    public static void verbose(Object obj, String msg) {
        verbose(obj.getClass().getSimpleName(), msg);
    }

    public static void verbose(String subTag, String msg) {
        if (enabled) {
            // An empty or blank sub-tag adds no separator; "Net" gives the base tag plus "-Net".
            boolean nonEmpty = subTag != null && subTag.trim().length() != 0;
            String tag = Logger2.tag + (nonEmpty ? "-" : "") + subTag;
            Log.v(tag, msg + getCallerInfo());
        }
    }

    public static void debug(String msg) {
        debug("", msg);
    }

    public static void debug(String subTag, String msg) {
        if (enabled) {
            boolean nonEmpty = subTag != null && subTag.trim().length() != 0;
            String tag = Logger2.tag + (nonEmpty ? "-" : "") + subTag;
            Log.d(tag, msg + getCallerInfo());
        }
    }

    public static void warn(Throwable throwable) {
        warn(stackTraceToString(throwable));
    }

    public static void warn(String msg) {
        warn("", msg);
    }

    public static void warn(String subTag, String msg) {
        if (enabled) {
            boolean nonEmpty = subTag != null && subTag.trim().length() != 0;
            String tag = Logger2.tag + (nonEmpty ? "-" : "") + subTag;
            Log.w(tag, msg + getCallerInfo());
        }
    }

    public static void error(Throwable throwable) {
        error(stackTraceToString(throwable));
    }

    public static void error(String msg) {
        error("", msg);
    }

    public static void error(String subTag, String msg) {
        if (enabled) {
            boolean nonEmpty = subTag != null && subTag.trim().length() != 0;
            String tag = Logger2.tag + (nonEmpty ? "-" : "") + subTag;
            Log.e(tag, msg + getCallerInfo());
        }
    }

    public static String stackTraceToString(Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String stack = sw.toString();
        // Longer traces are cut so the marker fits inside the cap: the kept prefix plus the marker
        // is exactly 131071 characters.
        final int maxLength = 131071;
        String shortName;
        if (stack.length() > maxLength) {
            shortName = " [stack trace too large]";
            stack = stack.substring(0, maxLength - shortName.length()) + shortName;
        }
        pw.close();
        return stack;
    }

    private static String getCallerInfo() {
        String fullClassName;
        try {
            StackTraceElement[] traceElement = Thread.currentThread().getStackTrace();
            // callerIndex is the last Logger2 frame before the first foreign one, or -1 if no
            // foreign frame is found from index 3 on.
            int callerIndex = findCallerDepth(traceElement);
            int initialDepth = 2;
            int MAX_DEPTH = 2;
            // Near the bottom of the stack fewer frames are printed: with 8 elements and
            // callerIndex 7, initialDepth becomes 0 and nothing is appended.
            if ((callerIndex + MAX_DEPTH) > traceElement.length) {
                initialDepth = traceElement.length - callerIndex - 1;
            }
            StringBuilder logMessage = new StringBuilder();
            String prefix = "    ";
            // Counts down, so the outer frame is printed first; if frames 3..5 are Logger2,
            // callerIndex is 5 and frame 7 is printed before the more indented frame 6.
            for (int stackCount = initialDepth; stackCount > 0; stackCount--) {
                int stackIndex = stackCount + callerIndex;
                if (stackIndex < traceElement.length) {
                    logMessage.append("\n").append(prefix).append(simpleClassName(traceElement[stackIndex].getClassName()))
                            .append(".").append(traceElement[stackIndex].getMethodName()).append(" ");
                    logMessage.append("(").append(traceElement[stackIndex].getFileName())
                            .append(":").append(traceElement[stackIndex].getLineNumber()).append(")");
                    prefix += "    ";
                }
            }
            return logMessage.toString();
        } catch (Exception e) {
            Log.w(tag, e);
        }
        return "";
    }

    private static int findCallerDepth(StackTraceElement[] traceElement) {
        // Scanning starts at index 3, skipping the lowest frames of the captured array, among them
        // getCallerInfo.
        int depth = 3;
        while (depth < traceElement.length) {
            if (!traceElement[depth].getClassName().equals(Logger2.class.getName())) {
                return --depth;
            }
            ++depth;
        }
        return -1;
    }

    private static String simpleClassName(String name) {
        int end = name.lastIndexOf(".");
        // With no dot, lastIndexOf gives -1 and the whole name is returned.
        return name.substring(end + 1);
    }
}
