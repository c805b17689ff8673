package com.alrelix.grouputil_core.network;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;

public class NetworkSettings {

    public static boolean isOnlyWifiUploadDownload() {
        // Reads true when the key was never written, so the flag starts on until
        // setOnlyWifiUploadDownload stores false.
        boolean flag = CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("isOnlyWifiUploadDownloadKey", true);
        return flag;
    }

    public static void setOnlyWifiUploadDownload(boolean flag) {
        CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("isOnlyWifiUploadDownloadKey", flag);
    }
}
