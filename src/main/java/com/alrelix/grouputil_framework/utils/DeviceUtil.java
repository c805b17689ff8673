package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id for this installation, made once and kept in the app's preferences.
 */
public class DeviceUtil {

    private static final String PREFS = "DeviceUtil";
    private static final String KEY_GUID = "guid";

    /**
     * Synchronized so two first calls at once cannot each store a different id.
     */
    public static synchronized String getGuid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = sp.getString(KEY_GUID, null);
        if (guid == null) {
            // 32 hex digits: the random UUID without its four dashes.
            guid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }
}
