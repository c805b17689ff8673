package com.alrelix.grouputil.service.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;

public class AlarmService extends Service {
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    /**
     * 定义循环时间为30分钟
     */
    long repeatInterval = 30 * 60 * 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.error("AlarmService", "onStartCommand alarm");
        // Set up only once per service instance. Later start commands neither add a second alarm
        // nor register the client twice.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The first alarm fires one interval after start: 30 * 60 * 1000 = 1,800,000 ms.
            // Elapsed realtime keeps counting during sleep, and WAKEUP wakes the device.
            long triggerAtTime = SystemClock.elapsedRealtime() + repeatInterval;
            Intent intentAlarm = new Intent(this, AlarmReceiver.class);
            intentAlarm.setAction("action.alarm");
            pendingIntent = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, repeatInterval, pendingIntent);
            //将本类注册进来等待通知消息
            CoreManager.addClient(this);
            Logger2.error("AlarmService", "onStartCommand alarm start alarmManager");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @CoreMethod(targetClass = IAlarmClient.class)
    public void notifyCancelAlarm() {
        Logger2.error("AlarmService", "notify cancel alarm");
        // Cancel only after onStartCommand has created the alarm. Before that, the call only logs.
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            //将本类从核心管理移除
            CoreManager.removeClient(this);
            stopSelf();
        }

    }
}
