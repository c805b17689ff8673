package com.alibaba.bradaza.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the hosts that were resolved, so they can be looked up again ahead of use.
 */
public class ServerConfig {
    private static final String PREFS = "bradaza_server_config";
    private static final String KEY_HOSTS = "hosts";

    private static SharedPreferences prefs = null;
    private static final Set<String> hosts = new HashSet<String>();

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Adds to the hosts already in memory instead of replacing them, so hosts added before
        // init are kept and saved on the next write.
        hosts.addAll(prefs.getStringSet(KEY_HOSTS, new HashSet<String>()));
    }

    static synchronized void addHost(String host) {
        // Writes only when host is new. Before init prefs is null, and the host stays in memory
        // only.
        if (hosts.add(host) && prefs != null) {
            // A copy is stored, so later changes to hosts never touch the set handed to the
            // preferences.
            prefs.edit().putStringSet(KEY_HOSTS, new HashSet<String>(hosts)).apply();
        }
    }

    static synchronized ArrayList<String> getHosts() {
        return new ArrayList<String>(hosts);
    }
}
