/*
 * Working replacement for the connection of the maker's push client library
 * (com.yy.httpproxy.service.PushConnection), not its source: keeps the HTTP long-poll connection to the push
 * server and hands what the server queues to the callbacks. The protocol is described at the top of
 * com.yy.httpproxy.PushClient.
 */
package com.yy.httpproxy.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.httpproxy.PushConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushConnection {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int POLL_READ_TIMEOUT_MS = 60000;

    private PushConfig config;
    private String pushId;
    private String baseUrl;
    private final Set<String> topics = new LinkedHashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService binder = Executors.newSingleThreadExecutor();
    private com.yy.httpproxy.log.Logger logger;
    private volatile boolean connected;

    public void start(PushConfig config, String pushId) {
        this.config = config;
        this.pushId = pushId;
        if (config.getLoggerClass() != null) {
            try {
                logger = config.getLoggerClass().newInstance();
            } catch (Exception e) {
                Log.w("httpproxy", "cannot make logger " + config.getLoggerClass(), e);
            }
        }
        if (config.getHost() == null || config.getHost().isEmpty()) {
            log(Log.ERROR, "no push server url set: not connecting", null);
            return;
        }
        String host = config.getHost();
        baseUrl = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "httpproxy-poll");
        thread.setDaemon(true);
        thread.start();
    }

    public void addTopic(String topic) {
        boolean changed;
        synchronized (topics) {
            changed = topics.add(topic);
        }
        if (changed) {
            rebind();
        }
    }

    public void removeTopic(String topic) {
        boolean changed;
        synchronized (topics) {
            changed = topics.remove(topic);
        }
        if (changed) {
            rebind();
        }
    }

    private void rebind() {
        if (!connected) {
            return; // the topics are sent with the next bind
        }
        binder.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bind();
                } catch (Exception e) {
                    log(Log.WARN, "bind after topic change failed", e);
                }
            }
        });
    }

    private void loop() {
        long backoff = 1000;
        boolean bound = false;
        while (true) {
            try {
                if (!bound) {
                    final String uid = bind();
                    bound = true;
                    connected = true;
                    backoff = 1000;
                    log(Log.INFO, "connected to " + baseUrl + " as " + pushId, null);
                    final com.yy.httpproxy.callback.ConnectCallback callback = config.getConnectCallback();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onConnect(uid);
                            }
                        });
                    }
                }
                String body = request("GET", baseUrl + "/poll?uid=" + URLEncoder.encode(pushId, "UTF-8"), null,
                        POLL_READ_TIMEOUT_MS);
                if (body.trim().length() > 0) {
                    dispatch(new JSONArray(body));
                }
            } catch (Exception e) {
                log(Log.WARN, "push connection error: " + e, null);
                bound = false;
                if (connected) {
                    connected = false;
                    final com.yy.httpproxy.callback.ConnectCallback callback = config.getConnectCallback();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDisconnect();
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException ie) {
                    return;
                }
                backoff = Math.min(backoff * 2, 30000);
            }
        }
    }

    /** POST /bind with the push id and the current topics; returns the uid the server knows, or "". */
    private String bind() throws Exception {
        JSONObject request = new JSONObject();
        request.put("pushId", pushId);
        JSONArray array = new JSONArray();
        synchronized (topics) {
            for (String topic : topics) {
                array.put(topic);
            }
        }
        request.put("topics", array);
        String body = request("POST", baseUrl + "/bind", request.toString(), CONNECT_TIMEOUT_MS);
        if (body.trim().isEmpty()) {
            return "";
        }
        JSONObject answer = new JSONObject(body);
        return answer.isNull("uid") ? "" : answer.optString("uid", "");
    }

    private void dispatch(JSONArray messages) {
        for (int n = 0; n < messages.length(); n++) {
            JSONObject message = messages.optJSONObject(n);
            if (message == null) {
                continue;
            }
            if ("notification".equals(message.optString("type"))) {
                final PushedNotification notification = new PushedNotification(message.optString("title", null),
                        message.optString("message", null), message.optString("id", null),
                        stringOf(message.opt("payload")));
                final Context context = config.getContext();
                Class<?> handlerClass = config.getNotificationHandlerClass() != null
                        ? config.getNotificationHandlerClass() : NotificationHandler.class;
                try {
                    final NotificationHandler handler = (NotificationHandler) handlerClass.newInstance();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.handle(context, notification);
                        }
                    });
                } catch (Exception e) {
                    log(Log.ERROR, "cannot make notification handler " + handlerClass, e);
                }
            } else {
                final String data = stringOf(message.opt("data"));
                final com.yy.httpproxy.callback.PushCallback callback = config.getPushCallback();
                if (callback != null && data != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPush(data);
                        }
                    });
                }
            }
        }
    }

    private static String stringOf(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    private static String request(String method, String url, String body, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(readTimeout);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException(method + " " + url + " answered " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int r; (r = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, r);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void log(int level, String message, Throwable e) {
        if (logger != null) {
            logger.log(level, message, e);
        } else {
            Log.println(level, "httpproxy", message + (e == null ? "" : " " + e));
        }
    }
}
