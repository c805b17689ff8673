/*
 * Plain stand-in helper for the Tencent Weibo SDK's API classes (com.tencent.weibo.android.api), not its source:
 * Tencent Weibo's open API server cannot be reached from here, so a request is answered, on the main thread, with
 * a failed result (not expired, not successful), as the SDK answers a failed request.
 */
package com.tencent.weibo.android.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.android.model.ModelResult;
import com.tencent.weibo.android.network.HttpCallback;

final class Unavailable {

    private Unavailable() {
    }

    static void answer(final HttpCallback callback, final String what) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new ModelResult(false, false, what + " is not available (Tencent Weibo SDK stand-in)"));
            }
        });
    }
}
