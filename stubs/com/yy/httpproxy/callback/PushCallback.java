/*
 * Stand-in for the push callback of the maker's push client library (com.yy.httpproxy.callback.PushCallback), not
 * its source: onPush(data) gets the data of each push, on the main thread.
 */
package com.yy.httpproxy.callback;

public interface PushCallback {
    void onPush(String data);
}
