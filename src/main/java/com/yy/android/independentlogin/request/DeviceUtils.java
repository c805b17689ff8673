/*
 * Returns Build.MODEL, or an empty string if that read throws a NumberFormatException, which is
 * logged.
 */
package com.yy.android.independentlogin.request;

import android.os.Build;

import com.yy.android.independentlogin.log.LoginLog;

public class DeviceUtils {

    public static String getDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (NumberFormatException e) {
            LoginLog.logError("", "NumberFormatException context", e);
        }
        return model;
    }
}
