/*
 * Working replacement for LitePal's org.litepal.crud.async.SaveExecutor (not its source): listen(callback) starts the
 * submitted task; the callback is called on the main thread with the result.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

public class SaveExecutor extends AsyncExecutor {

    private SaveCallback cb;

    public void listen(SaveCallback callback) {
        cb = callback;
        execute();
    }

    public SaveCallback getListener() {
        return cb;
    }
}
