/*
 * Working replacement for LitePal's org.litepal.crud.async.FindMultiExecutor (not its source): listen(callback) starts the
 * submitted task; the callback is called on the main thread with the result.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

public class FindMultiExecutor extends AsyncExecutor {

    private FindMultiCallback cb;

    public void listen(FindMultiCallback callback) {
        cb = callback;
        execute();
    }

    public FindMultiCallback getListener() {
        return cb;
    }
}
