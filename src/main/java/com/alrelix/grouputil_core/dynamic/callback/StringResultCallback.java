package com.alrelix.grouputil_core.dynamic.callback;

/**
 * Callback with separate string and integer paths for both errors and values.
 */
public interface StringResultCallback {
    void onStringError(String str);
    void onStringValue(String str);
    void onIntError(int nErrorCode);
    void onIntValue(int value);
}
