package com.yy.update.task;

import java.util.concurrent.Executors;

/**
 * One executor set for the whole SDK, made on first use.
 */
public final class ExecutorProvider {

    private static RequestParams2 instance;

    private ExecutorProvider() {
    }

    public static synchronized RequestParams2 get() {
        if (instance == null) {
            // One worker thread, so tasks run one at a time in the order they were submitted.
            instance = new RequestParams2(Executors.newSingleThreadExecutor());
        }
        return instance;
    }
}
