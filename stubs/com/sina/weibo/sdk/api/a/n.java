/*
 * Plain stand-in for the Sina Weibo SDK's factory (com.sina.weibo.sdk.api.a.n), not its source: a(context, appKey)
 * gives the share API.
 */
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class n {
    public static g a(Context context, String appKey) {
        return new g(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
