/*
 * Reads and writes the wifi-only transfer flag in the app-wide CommonPrefs.
 */
package com.alrelix.grouputil_core.network;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;

public class NetworkSettings {

    public static boolean isOnlyWifiUploadDownload() {
        // Reads true when the flag was never stored, and stays true until false is written.
        return CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("isOnlyWifiUploadDownloadKey", true);
    }

    public static void setOnlyWifiUploadDownload(boolean flag) {
        CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("isOnlyWifiUploadDownloadKey", flag);
    }
}
