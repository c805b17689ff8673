/*
 * Plain stand-in for the old Tencent Qzone SDK's request callback (com.tencent.zone.tauth.http.c), not its
 * source: a(result) success, a(code, message) failure.
 */
package com.tencent.zone.tauth.http;

public interface c {
    void a(Object result);

    void a(int code, String message);
}
