package com.alrelix.grouputil.service.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrelix.grouputil_core.search.ISearchClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.error("AlarmService", "alarmReceiver onReceive");
        // Passes the alarm to every registered ISearchClient, which is called by the method name
        // "onNotifyAlarmRefreshHotKey".
        CoreManager.notifyClients(ISearchClient.class,"onNotifyAlarmRefreshHotKey");

    }
}
