/*
 * Callback with one method for an int code, one for a Double.
 */
package com.alrelix.grouputil_core.dynamic.callback;

public interface DoubleResultCallback {
    void onCode(int nError);
    void onDoubleValue(Double dVal);
}
