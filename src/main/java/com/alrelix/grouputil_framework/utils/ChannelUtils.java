package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, read from the manifest's HIIDO_CHANNEL meta-data.
 */
public class ChannelUtils {

    private static final String CHANNEL_KEY = "HIIDO_CHANNEL";
    private static String channel;

    /**
     * The channel name, or "" when the manifest names none.
     */
    public static synchronized String getChannel(Context context) {
        // Cached once read. A null context or a failed lookup returns "" and leaves it unset for a
        // later retry.
        if (channel == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object value = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
                // A number in the manifest becomes its string form. A missing key is cached as "".
                channel = value == null ? "" : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return channel == null ? "" : channel;
    }
}
