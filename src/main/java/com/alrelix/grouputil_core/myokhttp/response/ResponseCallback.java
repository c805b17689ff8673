/*
 * Two-way result callback: success value, or status code and message.
 */
package com.alrelix.grouputil_core.myokhttp.response;

public interface ResponseCallback<T> {
    void onRequestFailure(int statusCode, String error_msg);
    void onSuccess(T t);
}
