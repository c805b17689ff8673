package com.zalsaza.common;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread that runs posted tasks in order.
 */
public class MediaHandlerThread {
    private final HandlerThread mThread;
    private final Handler mHandler;

    public MediaHandlerThread(String name) {
        mThread = new HandlerThread(name);
        mThread.start();
        // getLooper waits until the started thread has its looper, so the handler can be bound
        // right away.
        mHandler = new Handler(mThread.getLooper());
    }

    public boolean postRunning(Runnable runnable) {
        // false once the thread is quitting; the task then never runs.
        return mHandler.post(runnable);
    }

    /**
     * Lets the tasks already posted finish, then ends the thread.
     */
    public void release() {
        // Tasks posted after this are rejected.
        mThread.quitSafely();
    }
}
