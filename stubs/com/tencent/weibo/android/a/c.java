/*
 * Plain stand-in for the Tencent Weibo SDK's post API (com.tencent.weibo.android.a.c), not its source:
 * a(.., content, .., callback, ..) posts text, a(.., picPath, ..) text with a local picture, b(.., picUrl, ..)
 * text with a picture URL.
 */
package com.tencent.weibo.android.a;

import android.content.Context;

import com.tencent.weibo.android.model.AccountModel;
import com.tencent.weibo.android.network.HttpCallback;

public class c {
    public c(AccountModel account) {
    }

    public void a(Context context, String content, String format, double longitude, double latitude,
                  int syncFlag, int compatibleFlag, HttpCallback callback, Class<?> voClass,
                  int requestType) {
        Unavailable.answer(callback, "posting");
    }

    public void a(Context context, String content, String format, double longitude, double latitude,
                  String picPath, int syncFlag, int compatibleFlag, HttpCallback callback,
                  Class<?> voClass, int requestType) {
        Unavailable.answer(callback, "posting with a picture");
    }

    public void b(Context context, String content, String format, double longitude, double latitude,
                  String picUrl, int syncFlag, int compatibleFlag, HttpCallback callback,
                  Class<?> voClass, int requestType) {
        Unavailable.answer(callback, "posting with a picture URL");
    }
}
