package com.alrelix.grouputil_framework.thread;

import com.alrelix.grouputil_framework.log.Logger2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks off the main thread, at once or after a delay, on a shared pool of background
 * threads.
 */
public class TaskExecutor {

    /**
     * At least two threads, even on a one-core device, so one long task does not hold up every
     * other.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static volatile TaskExecutor instance;

    private final ScheduledExecutorService executor;

    private TaskExecutor() {
        // Threads are named TaskExecutor-1, -2, … in the order the pool makes them.
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newScheduledThreadPool(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                // Daemon threads do not keep the process alive, so pending tasks are dropped when
                // it exits.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Double-checked locking. The volatile field makes the outer check see only a fully built
     * instance.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        execute(task, 0);
    }

    /**
     * Runs {@code task} on a background thread after {@code delayMillis}.
     */
    public void execute(final Runnable task, long delayMillis) {
        // A null task is ignored instead of throwing.
        if (task == null) {
            return;
        }
        // A negative delay runs at once. The delay counts from this call.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    // The pool would keep the failure in a future nobody reads: log it instead.
                    Logger2.error("TaskExecutor", "task failed", t);
                }
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        execute(task, delayMillis);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        execute(task, delayMillis);
    }
}
