/*
 * Receives a finished request's raw result; HttpTask passes the body string.
 */
package com.yy.android.sharesdk.callback;

public interface ResultListener {
    public void onResult(Object requestRawResult);
}
