/*
 * Working replacement for LitePal's org.litepal.crud.async.FindExecutor (not its source): listen(callback) starts the
 * submitted task; the callback is called on the main thread with the result.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.FindCallback;

public class FindExecutor extends AsyncExecutor {

    private FindCallback cb;

    public void listen(FindCallback callback) {
        cb = callback;
        execute();
    }

    public FindCallback getListener() {
        return cb;
    }
}
