/*
 * Plain stand-in for the old Tencent Qzone SDK's API entry (com.tencent.zone.tauth.b), not its source; the SDK is
 * not served. a(accessToken, callback) asks Tencent's server for the open id of a token; that server cannot be
 * reached from here, so the callback gets the failure, on the main thread, as the SDK gives a failed request.
 */
package com.tencent.zone.tauth;

import android.os.Handler;
import android.os.Looper;

import com.tencent.zone.tauth.http.c;

public class b {

    public static void a(String accessToken, final c callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(-1, "open id request is not available (Qzone SDK stand-in)");
            }
        });
    }
}
