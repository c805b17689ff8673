/*
 * Stand-in for the default notification handler of the maker's push client library
 * (com.yy.httpproxy.service.NotificationHandler), not its source: it hands a pushed notification to the app's
 * receiver (a subclass of com.yy.httpproxy.service.NotificationReceiver) as a broadcast "<package>.YY_NOTIFICATION"
 * with cmd = 2, limited to the app's own package.
 */
package com.yy.httpproxy.service;

import android.content.Context;
import android.content.Intent;

public class NotificationHandler {

    public void handle(Context context, PushedNotification notification) {
        Intent intent = new Intent(context.getPackageName() + ".YY_NOTIFICATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cmd", NotificationReceiver.CMD_ARRIVED);
        intent.putExtra("id", notification.id);
        intent.putExtra("title", notification.title);
        intent.putExtra("message", notification.message);
        intent.putExtra("payload", notification.payload);
        context.sendBroadcast(intent);
    }
}
