/*
 * Stand-in for the notification receiver of the maker's push client library
 * (com.yy.httpproxy.service.NotificationReceiver), not its source. The app subclasses it and registers the subclass
 * for the action "<package>.YY_NOTIFICATION". An intent with extra cmd = 2 (sent by
 * com.yy.httpproxy.service.NotificationHandler when a notification is pushed) calls onNotificationArrived(context,
 * notification); cmd = 3 (the app's own tap intent) calls onNotificationClicked(context, notification). The
 * notification comes from the extras id, title, message and payload.
 */
package com.yy.httpproxy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class NotificationReceiver extends BroadcastReceiver {

    public static final int CMD_ARRIVED = 2;
    public static final int CMD_CLICKED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushedNotification notification = new PushedNotification(intent.getStringExtra("title"),
                intent.getStringExtra("message"), intent.getStringExtra("id"), intent.getStringExtra("payload"));
        int cmd = intent.getIntExtra("cmd", -1);
        if (cmd == CMD_ARRIVED) {
            onNotificationArrived(context, notification);
        } else if (cmd == CMD_CLICKED) {
            onNotificationClicked(context, notification);
        }
    }

    /** The user tapped the notification. */
    public abstract void onNotificationClicked(Context context, PushedNotification notification);

    /** A notification was pushed. */
    public abstract void onNotificationArrived(Context context, PushedNotification notification);
}
