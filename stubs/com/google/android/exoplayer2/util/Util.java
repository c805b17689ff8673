/*
 * Plain stand-in for ExoPlayer 2's Util (com.google.android.exoplayer2.util.Util), not its source:
 * getUserAgent(context, name) is the user agent "name/versionName (Linux;Android release) ExoPlayerLib/2".
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Util {
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // A fixed "2" here; ExoPlayer appends its full version.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2";
    }
}
