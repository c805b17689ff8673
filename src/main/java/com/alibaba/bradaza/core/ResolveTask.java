package com.alibaba.bradaza.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * Looks one host up on the DNS server set in ServerSettings and stores the answer in the cache.
 * The server answers GET /d?host=NAME with {"host":NAME,"ips":[...],"ttl":SECONDS}.
 * Returns the addresses, or an empty array when the lookup failed or the device is offline.
 */
public class ResolveTask implements Callable<String[]> {
    private static final int TIMEOUT_MS = 5000;
    private static final long DEFAULT_TTL = 60;

    /**
     * Holds the application context, so this static field keeps no activity alive.
     */
    private static Context appContext = null;

    private final String host;

    public ResolveTask(String host) {
        this.host = host;
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    @Override
    public String[] call() {
        DnsCache cache = DnsCache.create();
        // Another task is already resolving this host. Instead of waiting, this returns the cached
        // addresses, which may be expired, or an empty array.
        if (!cache.startRefresh(host)) {
            CacheEntry current = cache.get(host);
            return current != null ? current.getIps() : ServerSettings.EMPTY_IPS;
        }
        try {
            // Before init has given a context, this check always passes.
            if (!isOnline()) {
                SmartLog.log("offline, not resolving " + host);
                return ServerSettings.EMPTY_IPS;
            }
            String server = ServerSettings.getServer();
            if (server == null || server.length() == 0) {
                SmartLog.log("no dns server set");
                return ServerSettings.EMPTY_IPS;
            }
            // host is URL-encoded so that characters such as & or spaces cannot change the query.
            String body = httpGet("http://" + server + "/d?host=" + URLEncoder.encode(host, "UTF-8"));
            JSONObject json = new JSONObject(body);
            // A missing "ips" throws and ends in the catch below. An empty array is cached for its
            // ttl like any other answer.
            JSONArray array = json.getJSONArray("ips");
            String[] ips = new String[array.length()];
            for (int i = 0; i < ips.length; i++) {
                ips[i] = array.getString(i);
            }
            // A missing ttl means 60 seconds.
            long ttl = json.optLong("ttl", DEFAULT_TTL);
            cache.put(new CacheEntry(host, ips, ttl));
            // Only hosts that resolved to at least one address are remembered for prefetching.
            if (ips.length > 0) {
                ServerConfig.addHost(host);
            }
            return ips;
        } catch (Exception e) {
            SmartLog.log(e);
            return ServerSettings.EMPTY_IPS;
        } finally {
            // Runs on every return and on exceptions. Without it a failed lookup would leave the
            // host marked, and every later lookup of it would be turned away.
            cache.endRefresh(host);
        }
    }

    /**
     * What the system reports once init has given a context; online before that.
     */
    private static boolean isOnline() {
        if (appContext == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String httpGet(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 fails the lookup.
            if (conn.getResponseCode() != 200) {
                throw new java.io.IOException("http status " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
