/*
 * Working replacement for LitePal's org.litepal.crud.callback.UpdateOrDeleteCallback (not its source): called on the main
 * thread when an async LitePal operation has finished.
 */
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
