/*
 * Plain stand-in for the Sina Weibo SDK's share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI), not its source;
 * the SDK is not served. isWeiboAppInstalled() whether the Weibo app (package com.sina.weibo) is installed,
 * isWeiboAppSupportAPI() whether it takes SDK requests (it is installed), getWeiboAppSupportAPI() the API level it
 * declares (-1 without the app; 0 when installed, since the stand-in cannot read it), registerApp() registers the
 * app (true when installed). Sending a request goes to the Weibo app with a protocol that cannot be had here, so
 * sendRequest(request) is false (not sent). handleWeiboResponse(intent, handler) reads a response the Weibo app
 * sent back in the intent's extras "_weibo_resp_errcode", "_weibo_resp_errstr" and "_weibo_transaction" and hands
 * it to the handler, as the SDK does; false when the intent holds none.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * In this stub the type is a class with a package-private constructor; in the Weibo SDK it is an
 * interface, obtained from WeiboShareSDK.createWeiboAPI.
 */
public class IWeiboShareAPI {

    private final Context context;

    IWeiboShareAPI(Context context) {
        this.context = context;
    }

    public boolean isWeiboAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWeiboAppSupportAPI() {
        return isWeiboAppInstalled();
    }

    public int getWeiboAppSupportAPI() {
        return isWeiboAppInstalled() ? 0 : -1;
    }

    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
        return false;
    }

    public boolean sendRequest(SendMessageToWeiboRequest request) {
        return false;
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return false;
        }
        handler.onResponse(new BaseResponse(intent.getStringExtra("_weibo_transaction"), intent.getIntExtra("_weibo_resp_errcode", 2),
                intent.getStringExtra("_weibo_resp_errstr")));
        return true;
    }
}
