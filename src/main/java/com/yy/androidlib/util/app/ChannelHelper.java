/*
 * Reads the HIIDO_CHANNEL string from the application's manifest meta-data and returns it, falling
 * back to an empty string so callers never receive null.
 */
package com.yy.androidlib.util.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelHelper {

    public static String getChannel(Context context) {
        String channelId = null;
        if (context != null) {
            try {
                String packageName = context.getPackageName();
                // Without GET_META_DATA, metaData is null.
                ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (packageInfo.metaData != null) {
                    channelId = packageInfo.metaData.getString("HIIDO_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                //ignore
            }
        }
        // Reached with null after a null context, an unknown package, absent meta-data, or a key
        // that is missing or not a string.
        if (channelId == null) {
            channelId = "";
        }
        return channelId;
    }
}
