/*
 * Plain stand-in for the Tencent Weibo SDK's user API (com.tencent.weibo.android.a.b), not its source:
 * a(context, format, callback, voClass, requestType) asks for the signed-in user's profile.
 */
package com.tencent.weibo.android.a;

import android.content.Context;

import com.tencent.weibo.android.model.AccountModel;

public class b {
    public b(AccountModel account) {
    }

    public void a(Context context, String format, com.tencent.weibo.android.c.a_2 callback, Class<?> voClass,
                  int requestType) {
        Unavailable.answer(callback, "user profile");
    }
}
