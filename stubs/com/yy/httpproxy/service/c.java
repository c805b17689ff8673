/*
 * Stand-in for the default notification handler of the maker's push client library
 * (com.yy.httpproxy.service.c), not its source: it hands a pushed notification to the app's receiver (a
 * subclass of com.yy.httpproxy.service.h) as a broadcast "<package>.YY_NOTIFICATION" with cmd = 2, limited to
 * the app's own package.
 */
package com.yy.httpproxy.service;

import android.content.Context;
import android.content.Intent;

public class c {

    public void a(Context context, i notification) {
        Intent intent = new Intent(context.getPackageName() + ".YY_NOTIFICATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cmd", h.CMD_ARRIVED);
        intent.putExtra("id", notification.c);
        intent.putExtra("title", notification.a);
        intent.putExtra("message", notification.b);
        intent.putExtra("payload", notification.d);
        context.sendBroadcast(intent);
    }
}
