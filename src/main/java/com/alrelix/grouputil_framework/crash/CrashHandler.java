package com.alrelix.grouputil_framework.crash;

import com.alrelix.grouputil_framework.log.LogManager;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * Writes an uncaught exception to the log (while {@link #enabled}) and then hands it to the
 * handler that was installed before {@link #init()}.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so a change made on any thread is seen by the thread that is crashing.
     */
    public static volatile boolean enabled = true;

    private Thread.UncaughtExceptionHandler previous;

    public void init() {
        // Saved before this handler replaces it, so every crash still reaches the earlier handler
        // after being logged.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (enabled) {
            Logger2.error("CrashHandler", "uncaught exception in thread " + thread.getName(), throwable);
            LogManager.flush();
        }
        // Skipping itself keeps a second init() from making this handler call itself without end.
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
