/*
 * Plain stand-in for the Tencent Weibo SDK's post API (com.tencent.weibo.android.api.WeiboAPI), not its source:
 * addWeibo posts text, addPic text with a local picture, addPicUrl text with a picture URL.
 */
package com.tencent.weibo.android.api;

import android.content.Context;

import com.tencent.weibo.android.model.AccountModel;
import com.tencent.weibo.android.network.HttpCallback;

public class WeiboAPI {
    public WeiboAPI(AccountModel account) {
    }

    public void addWeibo(Context context, String content, String format, double longitude, double latitude,
                  int syncFlag, int compatibleFlag, HttpCallback callback, Class<?> voClass,
                  int requestType) {
        Unavailable.answer(callback, "posting");
    }

    public void addPic(Context context, String content, String format, double longitude, double latitude,
                  String picPath, int syncFlag, int compatibleFlag, HttpCallback callback,
                  Class<?> voClass, int requestType) {
        Unavailable.answer(callback, "posting with a picture");
    }

    public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
                  String picUrl, int syncFlag, int compatibleFlag, HttpCallback callback,
                  Class<?> voClass, int requestType) {
        Unavailable.answer(callback, "posting with a picture URL");
    }
}
