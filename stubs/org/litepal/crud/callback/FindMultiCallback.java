/*
 * Working replacement for LitePal's org.litepal.crud.callback.FindMultiCallback (not its source): called on the main
 * thread when an async LitePal operation has finished.
 */
package org.litepal.crud.callback;

public interface FindMultiCallback {
    <T> void onFinish(java.util.List<T> t);
}
