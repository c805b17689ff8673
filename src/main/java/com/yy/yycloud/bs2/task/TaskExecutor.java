/*
 * Runs DownloadWorkers on a fixed pool of five threads fed by an unbounded queue. prepare creates
 * the pool once and must be called first, since submit returns false while the pool is null.
 */
package com.yy.yycloud.bs2.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    private ExecutorService executor;

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    public boolean prepare() {
        // 初始化核心线程为5个，最大线程数是5个，队列无限长
        if (executor == null) {
            // The one-second keep-alive applies only to threads above the core size, and here the
            // core and maximum are both 5.
            executor = new ThreadPoolExecutor(5, 5, 1,
                KEEP_ALIVE_TIME_UNIT, queue);
        }
        return true;
    }

    public boolean submit(DownloadWorker worker) {
        if (executor == null) {
            return false;
        }
        executor.execute(worker);
        return true;
    }
}
