/*
 * Plain stand-in for the old Tencent Qzone SDK's request callback (com.tencent.zone.tauth.http.Callback), not its
 * source.
 */
package com.tencent.zone.tauth.http;

public interface Callback {
    void onSuccess(Object result);

    void onFail(int code, String message);
}
