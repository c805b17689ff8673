package com.zalsaza.utils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread per name: tasks given under the same name run one after another, in
 * order.
 */
public class ExecutorUtils {
    private static final HashMap<String, ExecutorService> sExecutors = new HashMap<String, ExecutorService>();

    public static synchronized ExecutorService getBackgroundExecutor(final String name) {
        ExecutorService executor = sExecutors.get(name);
        // A shut-down executor is replaced, so a name can be used again after its executor was
        // shut down.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "zalsaza-" + name);
                    // Daemon threads do not keep the process alive while tasks are queued.
                    t.setDaemon(true);
                    return t;
                }
            });
            sExecutors.put(name, executor);
        }
        return executor;
    }
}
