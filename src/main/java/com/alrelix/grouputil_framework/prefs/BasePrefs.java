package com.alrelix.grouputil_framework.prefs;

import android.content.SharedPreferences;

/**
 * Key-value storage over SharedPreferences. Every value is kept as text, so a value put as one
 * type can be read as another that its text parses as (a uid put as a String reads as a long).
 * A missing or unparsable value reads as the default.
 */
public class BasePrefs {

    /**
     * Subclasses read and write this directly, bypassing the text conversion below.
     */
    protected final SharedPreferences pref;

    public BasePrefs(SharedPreferences pref) {
        this.pref = pref;
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after sees the new value.
        pref.edit().putString(key, value).apply();
    }

    /**
     * The text stored under {@code key}, or null.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public String getToken(String key) {
        return getString(key);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are dropped, so " 42" reads as 42. "4.2", "" and out-of-range
            // text read as the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Text beyond the long range, such as "9223372036854775808", throws and reads as the
            // default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        // Only "true" or "false", in any case, count. "1" or "yes" read as the default.
        value = value.trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public void remove(String key) {
        pref.edit().remove(key).apply();
    }

    /**
     * Removes every value of this store.
     */
    public void clear() {
        pref.edit().clear().apply();
    }
}
