/*
 * Working replacement for LitePal's org.litepal.crud.callback.SaveCallback (not its source): called on the main
 * thread when an async LitePal operation has finished.
 */
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
