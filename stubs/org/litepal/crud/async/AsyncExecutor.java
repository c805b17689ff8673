/*
 * Working replacement for LitePal's org.litepal.crud.async.AsyncExecutor (not its source). As in LitePal, the
 * task is held until listen(...) is called, then runs on its own thread; the result goes to the callback on the
 * main thread (listen(null) runs the task without a callback).
 */
package org.litepal.crud.async;

public abstract class AsyncExecutor {

    private Runnable pendingTask;

    public void submit(Runnable task) {
        pendingTask = task;
    }

    void execute() {
        if (pendingTask != null) {
            new Thread(pendingTask, "litepal-async").start();
        }
    }
}
