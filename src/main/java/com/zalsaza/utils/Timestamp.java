package com.zalsaza.utils;

public class Timestamp {
    /**
     * Wall-clock milliseconds.
     */
    public static long getCurTimeInMillSencods() {
        return System.currentTimeMillis();
    }

    /**
     * Monotonic microseconds, for presentation times; only differences are meaningful.
     */
    public static long getCurTimeInMicroSencods() {
        // Integer division truncates: 1,234,567 ns gives 1234 us.
        return System.nanoTime() / 1000L;
    }
}
