/*
 * Working replacement for LitePal's org.litepal.crud.async.UpdateOrDeleteExecutor (not its source): listen(callback) starts the
 * submitted task; the callback is called on the main thread with the result.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class UpdateOrDeleteExecutor extends AsyncExecutor {

    private UpdateOrDeleteCallback cb;

    public void listen(UpdateOrDeleteCallback callback) {
        cb = callback;
        execute();
    }

    public UpdateOrDeleteCallback getListener() {
        return cb;
    }
}
