/*
 * Plain stand-in for the old Tencent Qzone SDK's API entry (com.tencent.zone.tauth.TencentOpenAPI), not its
 * source; the SDK is not served. openid(accessToken, callback) asks Tencent's server for the open id of a token;
 * that server cannot be reached from here, so the callback gets the failure, on the main thread, as the SDK gives
 * a failed request.
 */
package com.tencent.zone.tauth;

import android.os.Handler;
import android.os.Looper;

import com.tencent.zone.tauth.http.Callback;

public class TencentOpenAPI {

    public static void openid(String accessToken, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(-1, "open id request is not available (Qzone SDK stand-in)");
            }
        });
    }
}
