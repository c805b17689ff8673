package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alrelix.grouputil_framework.prefs.CommonPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP headers every request to the app's servers carries: platform, OS version, app
 * version, channel and the signed-in user's busi token. The map is new on each call, so callers
 * may add to it.
 */
public class HeaderUtils {

    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        // String.valueOf turns a null release into the text "null".
        headers.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        // Without a context, only platform and osVersion are sent.
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // A null versionName goes out as "null", while a failed lookup sends "".
                headers.put("version", String.valueOf(info.versionName));
            } catch (Exception e) {
                headers.put("version", "");
            }
            headers.put("channel", ChannelUtils.getChannel(context));
            // "" when the prefs hold no token under this key.
            headers.put("token", CommonPrefs.getInstance(context).getString("grp_util_busi_token", ""));
        }
        return headers;
    }

    public static Map<String, String> getHeaders(Context context) {
        return buildHeaders(context);
    }
}
