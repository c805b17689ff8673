/*
 * Starts a named HandlerThread on construction, "AsyncTask" by default, and builds a MainHandler
 * over that thread's looper.
 */
package com.alrelix.grouputil_framework.thread;

import android.os.HandlerThread;
import android.os.Looper;

import com.alrelix.grouputil_framework.utils.MainHandler;

public final class WorkerThread {
    private HandlerThread thread;
    private Looper looper;
    private MainHandler handler;

    public WorkerThread() {
        this("AsyncTask");
    }

    public WorkerThread(String threadName) {
        thread = new HandlerThread(threadName);
        // The thread must be started before getLooper, which waits until the looper is ready.
        thread.start();
        looper = thread.getLooper();
        handler = new MainHandler(looper);
    }
}
