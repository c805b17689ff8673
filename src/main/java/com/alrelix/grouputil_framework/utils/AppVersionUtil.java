package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version as the package manager reports it.
 */
public class AppVersionUtil {

    private static AppVersionUtil instance;

    private String versionName;

    /**
     * The context is not kept. It is passed again to getVersionName.
     */
    public static synchronized AppVersionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppVersionUtil();
        }
        return instance;
    }

    /**
     * The version name, or "" when it cannot be read.
     */
    public synchronized String getVersionName(Context context) {
        // Cached only after a successful read. A null context or a failed lookup leaves it unset,
        // so a later call tries again.
        if (versionName == null && context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // A missing name is cached as "", so it is looked up only once.
                versionName = info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return versionName == null ? "" : versionName;
    }
}
