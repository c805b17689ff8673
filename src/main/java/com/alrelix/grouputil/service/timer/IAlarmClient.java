package com.alrelix.grouputil.service.timer;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * Core client callback that receivers implement to stop the 30-minute repeating alarm.
 */
public interface IAlarmClient extends ICoreClient {

    /**
     * 取消定时闹钟
     */
    void notifyCancelAlarm();
}
