/*
 * Lazily created singleton over the private SharedPreferences file "CommonPref". getInstance is
 * synchronized, so concurrent first calls create one instance, and the context passed to any later
 * call is ignored.
 */
package com.alrelix.grouputil_framework.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储通用的数据
 */

public class CommonPrefs extends BasePrefs {
    private static CommonPrefs instance;

    public static synchronized CommonPrefs getInstance(Context context) {
        if (instance == null) {
            SharedPreferences sp = context.getSharedPreferences(Keys.TAG,Context.MODE_PRIVATE);
            instance = new CommonPrefs(sp);
        }
        return instance;
    }

    private CommonPrefs(SharedPreferences sp) {
        super(sp);
    }

    private interface Keys {
        String TAG = "CommonPref";
    }
}
