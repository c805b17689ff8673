/*
 * Stand-in for the configuration class of the maker's push client library (com.yy.httpproxy), not its source;
 * the library is not served. It keeps what PushCoreImpl sets, under the names PushCoreImpl calls:
 * a(String) push server URL, a(c.c) push callback, a(c.b) connect callback, b(Class) notification handler,
 * c(Class) connection class, a(Class) logger class. The protocol is described in com.yy.httpproxy.c_2.
 */
package com.yy.httpproxy;

import android.content.Context;

public class b_2 {

    final Context context;
    String host;
    com.yy.httpproxy.c.c pushCallback;
    com.yy.httpproxy.c.b connectCallback;
    Class<?> notificationHandlerClass;
    Class<?> connectionClass;
    Class<? extends com.yy.httpproxy.d.e> loggerClass;

    public b_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Base URL of the push server. */
    public b_2 a(String host) {
        this.host = host;
        return this;
    }

    /** Gets the data of every push. */
    public b_2 a(com.yy.httpproxy.c.c pushCallback) {
        this.pushCallback = pushCallback;
        return this;
    }

    /** Told when the connection to the push server is made and lost. */
    public b_2 a(com.yy.httpproxy.c.b connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }

    /** Class (with a no-argument constructor) that shows a pushed notification. */
    public b_2 b(Class<?> notificationHandlerClass) {
        this.notificationHandlerClass = notificationHandlerClass;
        return this;
    }

    /** Class (with a no-argument constructor) that keeps the connection to the push server. */
    public b_2 c(Class<?> connectionClass) {
        this.connectionClass = connectionClass;
        return this;
    }

    /** Class (with a no-argument constructor) that gets the client's log lines. */
    public b_2 a(Class<? extends com.yy.httpproxy.d.e> loggerClass) {
        this.loggerClass = loggerClass;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }

    public com.yy.httpproxy.c.c getPushCallback() {
        return pushCallback;
    }

    public com.yy.httpproxy.c.b getConnectCallback() {
        return connectCallback;
    }

    public Class<?> getNotificationHandlerClass() {
        return notificationHandlerClass;
    }

    public Class<? extends com.yy.httpproxy.d.e> getLoggerClass() {
        return loggerClass;
    }
}
