package com.yy.update.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update SDK's own preferences.
 */
public class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // Every instance uses the same "app_update_sdk" file, so keys like "pref_uid" and
        // "pref_target_ver" share one namespace.
        prefs = context.getSharedPreferences("app_update_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never stored.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the caller until the write has finished.
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
