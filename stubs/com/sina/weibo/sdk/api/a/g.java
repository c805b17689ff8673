/*
 * Plain stand-in for the Sina Weibo SDK's share API (com.sina.weibo.sdk.api.a.g), not its source; the SDK is not
 * served. a() whether the Weibo app (package com.sina.weibo) is installed, b() whether it takes SDK requests (it
 * is installed), c() the API level it declares (-1 without the app; 0 when installed, since the stand-in cannot
 * read it), d() registers the app (true when installed). Sending a request goes to the Weibo app with a protocol
 * that cannot be had here, so a(request) is false (not sent). a(intent, handler) reads a response the Weibo app
 * sent back in the intent's extras "_weibo_resp_errcode", "_weibo_resp_errstr" and "_weibo_transaction" and hands
 * it to the handler, as the SDK does; false when the intent holds none.
 */
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class g {

    private final Context context;

    g(Context context) {
        this.context = context;
    }

    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean b() {
        return a();
    }

    public int c() {
        return a() ? 0 : -1;
    }

    public boolean d() {
        return a();
    }

    public boolean a(j request) {
        return false;
    }

    public boolean a(h request) {
        return false;
    }

    public boolean a(Intent intent, f.a_2 handler) {
        if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return false;
        }
        handler.a(new d(intent.getStringExtra("_weibo_transaction"), intent.getIntExtra("_weibo_resp_errcode", 2),
                intent.getStringExtra("_weibo_resp_errstr")));
        return true;
    }
}
