/*
 * A blocking HTTP GET helper with an asynchronous wrapper. doGetAsyn runs doGet on a new thread
 * named "player-http" and posts its result to a main-looper Handler; doGet returns the body
 * decoded as UTF-8 on status 200, and null for any other status or any exception.
 */
package com.zalsaza.playersdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final int TIMEOUT_MS = 5000;

    public interface CallBack {
        /**
         * @param result the response body, or null when the request failed
         */
        void onRequestComplete(String result);
    }

    /**
     * GETs the url on a background thread; the callback runs on the main thread.
     */
    public static void doGetAsyn(final String url, final CallBack callBack) {
        // Bound to the main looper rather than the caller's, so the callback runs on the main
        // thread from whatever thread doGetAsyn is called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = doGet(url);
                // With a null callback the request still runs; only its result is dropped.
                if (callBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestComplete(result);
                        }
                    });
                }
            }
        }, "player-http").start();
    }

    /**
     * The response body of a GET with status 200, or null.
     */
    public static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request; every status other than 200, 204 included, gives
            // null.
            if (conn.getResponseCode() != 200) {
                // Any "&token=" parameter is cut out of the url before it is logged.
                Log.w(TAG, "GET " + url.replaceAll("&token=[^&]*", "") + " status " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "GET " + url.replaceAll("&token=[^&]*", "") + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, so the connection is released after success, a bad status or an
            // exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
