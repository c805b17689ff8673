/*
 * Static helpers for argument checks, map copying and string building; the check methods throw
 * IllegalArgumentException carrying the caller's message.
 */
package com.yy.yycloud.bs2.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Miscellaneous functions for dealing with system stuff.
 *
 *
 */
public class CommonUtils {

    public static void checkNotNull(Object o, String msg) {
        if (o == null) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * A null string throws NullPointerException instead, so callers run checkNotNull first.
     */
    public static void checkNotEmpty(String s, String msg) {
        if (s.length() == 0) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * The Long is unboxed, so null throws NullPointerException; a long argument is boxed
     * automatically.
     */
    public static void checkNonZero(Long i, String msg) {
        if (i == 0) {
            throw new IllegalArgumentException(msg);
        }
    }


    public static Map<String, String> copyMap(Map<String, String> src) {
        return src == null ? null : new HashMap<String, String>(src);
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        try {
            e.printStackTrace(writer);
            return out.toString();
        } finally {
            writer.close();
        }
    }

    /**
     * Appends the delimiter after every item and then cuts off the last one: join(",", [a, b])
     * builds "a,b," and returns "a,b". An empty list with a non-empty delimiter gives a negative
     * end index, so substring throws.
     */
    public static String join(String d, List<String> items) {
        String result = "";
        for (String item : items) {
            result += item + d;
        }
        result = result.substring(0, result.length() - d.length());
        return result;
    }


    /**
     * Drops the sign of a random long, giving 1 to 19 decimal digits; a new Random is created on
     * each call.
     */
    public static String randomId() {
        Random rand=new Random();
        return String.valueOf(rand.nextLong()).replace("-", "");
    }
}
