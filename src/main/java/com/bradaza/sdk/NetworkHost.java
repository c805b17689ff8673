package com.bradaza.sdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's worker pool: a fixed number of daemon threads and a bounded queue. A full queue
 * rejects new tasks with RejectedExecutionException.
 */
public class NetworkHost extends ThreadPoolExecutor {

    public NetworkHost(int threads, int queueSize) {
        // Core and maximum sizes are equal, so the pool never grows past threads. The 30-second
        // keep-alive only touches threads above the core size.
        super(threads, threads, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "bradaza-worker-" + count.getAndIncrement());
                        // Daemon threads do not keep the process alive.
                        t.setDaemon(true);
                        return t;
                    }
                });
    }

    public int getQueueSize() {
        return getQueue().size();
    }

    public String getStatusInfo() {
        return "poolSize=" + getPoolSize() + " activeCount=" + getActiveCount() + " queueSize=" + getQueueSize()
                + " completed=" + getCompletedTaskCount();
    }
}
