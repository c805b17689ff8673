package com.yy.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yy.androidlib.util.app.ChannelHelper;

import java.security.MessageDigest;
import java.util.UUID;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The distribution channel from the manifest meta-data, "" when there is none.
     */
    public static String getChannel(Context context) {
        return ChannelHelper.getChannel(context);
    }

    /**
     * The installed app's versionName, null when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True for "x.x.x": three dot-separated numbers, like "1.0.0" or "2.10.3".
     */
    public static boolean isValidVersion(String version) {
        return version != null && version.matches("\\d+\\.\\d+\\.\\d+");
    }

    /**
     * Compares two "x.x.x" versions number by number: "1.10.0" is newer than "1.9.9". Returns a
     * negative number, zero or a positive number as v1 is older than, equal to or newer than v2.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // Missing parts count as 0, so "1.0" equals "1.0.0". A non-numeric part throws
        // NumberFormatException.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? Long.parseLong(a[i]) : 0;
            long y = i < b.length ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * A random id made once per installation and kept in the SDK's preferences.
     */
    public static String getDefaultUid(Context context) {
        // Stored under "pref_uid". An empty stored value is replaced as well.
        PreferenceStore store = new PreferenceStore(context);
        String uid = store.getString("pref_uid");
        if (isEmpty(uid)) {
            // 32 hex characters: the UUID without its dashes.
            uid = UUID.randomUUID().toString().replace("-", "");
            store.putString("pref_uid", uid);
        }
        return uid;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5Hex(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            // "" when hashing fails.
            return "";
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps negative bytes at two digits: (byte) -1 gives "ff", not "ffffffff".
            // An MD5 digest thus gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
