/*
 * Plain stand-in for the Tencent Weibo SDK's user API (com.tencent.weibo.android.a.b), not its source:
 * a(context, format, callback, voClass, requestType) asks for the signed-in user's profile.
 */
package com.tencent.weibo.android.a;

import android.content.Context;

import com.tencent.weibo.android.model.AccountModel;
import com.tencent.weibo.android.network.HttpCallback;

public class b {
    public b(AccountModel account) {
    }

    public void a(Context context, String format, HttpCallback callback, Class<?> voClass,
                  int requestType) {
        Unavailable.answer(callback, "user profile");
    }
}
