/*
 * Wraps a ThreadPoolExecutor that is built lazily on first use and rebuilt after it has been shut
 * down or terminated. The pool sizes are fixed at construction and reused for every rebuild.
 * execute calls ensureExecutor first, so work submitted after a shutdown goes to a fresh pool.
 */
package com.alrelix.grouputil_core.threadpool;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    /**
     * Package-private. It is replaced inside ensureExecutor whenever it is missing, shut down or
     * terminated.
     */
    ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;

    public ThreadPool(int corePoolSize, int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            // The state is checked again inside the lock so that racing threads build only one
            // executor. The lock is on the class, so all ThreadPool instances share it.
            synchronized (ThreadPool.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // The deque has no capacity bound, so offers do not fail and no threads are
                    // added above corePoolSize.
                    LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
                    // Idle threads above the core count end after 3000 ms. The DiscardPolicy
                    // silently drops any rejected task.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 3000, unit
                            , workQueue, threadFactory, handler);
                }
            }
        }
    }

    public void execute(Runnable command) {
        ensureExecutor();
        executor.execute(command);
    }
}
