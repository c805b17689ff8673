/*
 * Plain stand-in for the Tencent Weibo SDK's user API (com.tencent.weibo.android.api.UserAPI), not its source:
 * getUserInfo(context, format, callback, voClass, requestType) asks for the signed-in user's profile.
 */
package com.tencent.weibo.android.api;

import android.content.Context;

import com.tencent.weibo.android.model.AccountModel;
import com.tencent.weibo.android.network.HttpCallback;

public class UserAPI {
    public UserAPI(AccountModel account) {
    }

    public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> voClass,
                  int requestType) {
        Unavailable.answer(callback, "user profile");
    }
}
