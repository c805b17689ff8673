/*
 * Reacts to the broadcast sent when system dialogs close, reads its reason extra, and tells
 * IHomeKeyClient clients through CoreManager whether the home key or the recent-apps key was
 * pressed.
 */
package com.alrelix.grouputil.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrelix.grouputil_core.notify2music.IHomeKeyClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * 监听Home键和多任务键
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private String logTag = "HomeOrRecentKeyReceiver";

    /**
     * Extra key and the two reason values this receiver handles; any other reason is ignored.
     */
    final String reasonExtra = "reason";
    final String recentAppsValue = "recentapps";
    final String homeKeyValue = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(reasonExtra);
            if (reason != null) {
                if (reason.equals(homeKeyValue)) {
                    Logger2.log(logTag, "Home键被监听");
                    // The client method is named by a string, so renaming onHomeKeyDown or
                    // onRecentKeyDown in IHomeKeyClient must be matched here.
                    CoreManager.notifyClients(IHomeKeyClient.class, "onHomeKeyDown");
                } else if (reason.equals(recentAppsValue)) {
                    Logger2.log(logTag, "多任务键被监听");
                    CoreManager.notifyClients(IHomeKeyClient.class, "onRecentKeyDown");
                }
            }

        }
    }

}
