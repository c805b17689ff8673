/*
 * Stand-in for the configuration class of the maker's push client library (com.yy.httpproxy.PushConfig), not its
 * source; the library is not served. It keeps what PushCoreImpl sets: the push server URL, the push callback, the connect
 * callback, the notification handler class, the connection class and the logger class. The protocol is described
 * in com.yy.httpproxy.PushClient.
 */
package com.yy.httpproxy;

import android.content.Context;

public class PushConfig {

    final Context context;
    String host;
    com.yy.httpproxy.callback.PushCallback pushCallback;
    com.yy.httpproxy.callback.ConnectCallback connectCallback;
    Class<?> notificationHandlerClass;
    Class<?> connectionClass;
    Class<? extends com.yy.httpproxy.log.Logger> loggerClass;

    public PushConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Base URL of the push server. */
    public PushConfig setHost(String host) {
        this.host = host;
        return this;
    }

    /** Gets the data of every push. */
    public PushConfig setPushCallback(com.yy.httpproxy.callback.PushCallback pushCallback) {
        this.pushCallback = pushCallback;
        return this;
    }

    /** Told when the connection to the push server is made and lost. */
    public PushConfig setConnectCallback(com.yy.httpproxy.callback.ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }

    /** Class (with a no-argument constructor) that shows a pushed notification. */
    public PushConfig setNotificationHandlerClass(Class<?> notificationHandlerClass) {
        this.notificationHandlerClass = notificationHandlerClass;
        return this;
    }

    /** Class (with a no-argument constructor) that keeps the connection to the push server. */
    public PushConfig setConnectionClass(Class<?> connectionClass) {
        this.connectionClass = connectionClass;
        return this;
    }

    /** Class (with a no-argument constructor) that gets the client's log lines. */
    public PushConfig setLoggerClass(Class<? extends com.yy.httpproxy.log.Logger> loggerClass) {
        this.loggerClass = loggerClass;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }

    public com.yy.httpproxy.callback.PushCallback getPushCallback() {
        return pushCallback;
    }

    public com.yy.httpproxy.callback.ConnectCallback getConnectCallback() {
        return connectCallback;
    }

    public Class<?> getNotificationHandlerClass() {
        return notificationHandlerClass;
    }

    public Class<? extends com.yy.httpproxy.log.Logger> getLoggerClass() {
        return loggerClass;
    }
}
