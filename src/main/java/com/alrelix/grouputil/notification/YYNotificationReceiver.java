/*
 * Handles push notifications from the proxy push service. onNotificationArrived parses the JSON
 * payload into a NotifyActionTarget and builds a system notification whose tap sends a broadcast
 * carrying the clicked command, id and payload. It posts the notification unless the chat with the
 * same target is in front. onNotificationClicked parses the same payload again and opens the main
 * screen when logged in, or the account screen otherwise, passing the target as the
 * NotificationInfo extra. The static lastArrivalTime is shared across arrivals to rate-limit
 * vibration and sound.
 */
package com.alrelix.grouputil.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.MainActivity;
import com.alrelix.grouputil.ui.auth.AccountActivity;
import com.alrelix.grouputil.ui.chat.ChatBaseActivity;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.yy.httpproxy.service.NotificationReceiver;
import com.yy.httpproxy.service.PushedNotification;

/**
 * Push receiver: onNotificationArrived handles arrival and shows a notification,
 * onNotificationClicked handles a tap and opens a screen.
 */
public class YYNotificationReceiver extends NotificationReceiver {

    /**
     * Elapsed-realtime stamp of the last arrival that was allowed to vibrate or sound; the
     * starting 0 lets the first arrival alert.
     */
    private static long lastArrivalTime = 0;

    // notification clicked
    @Override
    public void onNotificationClicked(Context context, PushedNotification message) {
        Log.d("DemoLogger", "YYNotificationReceiver onNotificationClicked " + message.id + " values " + message.payload);
        Gson gson = new Gson();
        // A JSON parse error is not caught here, unlike in onNotificationArrived.
        NotifyActionTarget target = gson.fromJson(message.payload, NotifyActionTarget.class);
        // Both branches build the same intent and differ only in the activity. NEW_TASK is
        // required when starting an activity from a non-activity context such as this receiver's.
        // CLEAR_TOP brings an existing instance forward.
        if(CoreManager.getCore(LoginAction.class).isLoggedIn()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NotificationInfo", target);
            context.startActivity(intent);
        }else{
            Intent intent = new Intent(context, AccountActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NotificationInfo", target);
            context.startActivity(intent);
        }
    }

    // notification arrived
    @Override
    public void onNotificationArrived(Context context, PushedNotification message) {
        Logger2.e("DemoLogger","YYNotificationReceiver onNotificationArrived " + message.id + " values " + message.payload);
        try {
            // The action is built from the package name, so the broadcast reaches a receiver
            // registered for the package name plus ".YY_NOTIFICATION".
            String action = context.getApplicationInfo().packageName + ".YY_NOTIFICATION";
            Intent intent = new Intent(action);
            intent.putExtra("cmd", CMD_CLICKED);
            intent.putExtra("id", message.id);
            intent.putExtra("payload", message.payload);

            // The current time cast to int serves as the request code. Each notification then gets
            // its own PendingIntent rather than one matched by an equal intent, whose extras would
            // not count toward the match. FLAG_ONE_SHOT lets it fire once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(message.title)
                    .setContentText(message.message)
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            // The callback only sets the large icon on the builder; it affects the posted
            // notification only if the bitmap arrives before build is called below.
            ImageManager.ImageLoadCallback imageLoadCallback = new ImageManager.ImageLoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bm) {
                    builder.setLargeIcon(bm);
                }
            };

            Gson gson = new Gson();
            NotifyActionTarget target = gson.fromJson(message.payload,NotifyActionTarget.class);
            // Gson returns null for a null or empty payload, which drops the notification without
            // logging an error.
            if (target == null) {
                return;
            }
            Logger2.e("DemoLogger", "YYNotificationReceiver target=%s",target.toString());
            // Without a url the app logo resource becomes the large icon.
            if (!StringUtils.isEmpty(target.getUrl())) {
                ImageLoader.loadImageWithCallback(context, target.getUrl(), imageLoadCallback);
            }else{
                ImageLoader.loadResourceWithCallbackAlt(context, R.mipmap.app_logo, imageLoadCallback);
            }

            // no notification while the chat with this target is in front
            if(GroupUtilApplication.instance.getTopActivity() instanceof ChatBaseActivity) {
                ChatBaseActivity p2pChatActivity = (ChatBaseActivity) GroupUtilApplication.instance.getTopActivity();
                Logger2.e("DemoLogger", "-----YYNotificationReceiver targetId:%d,%d----------",p2pChatActivity.getTargetId(),target.getTargetId());
                // Matching target ids suppress the notification entirely.
                if(p2pChatActivity.getTargetId() == target.getTargetId()){
                    return ;
                }
            }

            Notification notification = builder.build();
            long currentTime = SystemClock.elapsedRealtime();
            // Sound and vibration apply only when more than 3 seconds have passed since the last
            // alerting arrival; e.g. arrivals at 10.0 s and 11.5 s alert once, and the second is
            // posted silently without moving the stamp.
            if((currentTime - lastArrivalTime) > 3*1000) {
                // Vibration replaces the defaults first, then sound is OR-ed in, so both can be
                // enabled together.
                if(GroupUtilApplication.instance.getSettingsCache().get("IS_VIBRATION_OPEN") == "OPEN")
                    notification.defaults = Notification.DEFAULT_VIBRATE;
                if(GroupUtilApplication.instance.getSettingsCache().get("IS_VOICE_OPEN") == "OPEN")
                    notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;

                lastArrivalTime = currentTime;
            }
            // The target id cast to int is the notification id, so a newer push for the same
            // target replaces the earlier notification.
            notificationManager.notify((int)target.getTargetId(),notification);
        } catch (JsonSyntaxException e) {
            // Only Gson syntax errors are caught here, and in that case no notification is shown.
            Logger2.error("YYnotifycationReceiver", "onNotificationArrived error:", e,new Object[0]);
        }
    }
}
