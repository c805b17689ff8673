/*
 * Working replacement for LitePal's org.litepal.crud.callback.FindCallback (not its source): called on the main
 * thread when an async LitePal operation has finished.
 */
package org.litepal.crud.callback;

public interface FindCallback {
    <T> void onFinish(T t);
}
