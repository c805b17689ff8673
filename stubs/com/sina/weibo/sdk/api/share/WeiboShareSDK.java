/*
 * Plain stand-in for the Sina Weibo SDK's factory (com.sina.weibo.sdk.api.share.WeiboShareSDK), not its source:
 * createWeiboAPI(context, appKey) gives the share API.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
