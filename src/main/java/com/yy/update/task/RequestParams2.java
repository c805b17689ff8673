package com.yy.update.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's executors: execute() runs update tasks in the background, getCallbackExecutor()
 * delivers listener calls on the main thread.
 */
public class RequestParams2 implements Executor {

    private final ExecutorService workers;
    private final Executor callbackExecutor;

    public RequestParams2(ExecutorService workers) {
        this.workers = workers;
        // Bound to the main looper, so this executor can be built on any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        this.callbackExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Callbacks run later on the main thread, never inside the caller's stack.
                mainHandler.post(command);
            }
        };
    }

    @Override
    public void execute(Runnable task) {
        workers.execute(task);
    }

    public Executor getCallbackExecutor() {
        return callbackExecutor;
    }
}
