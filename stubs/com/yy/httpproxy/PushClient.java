/*
 * Working replacement for the client class of the maker's push client library (com.yy.httpproxy.PushClient), not
 * its source; the library is not served. new PushClient(config) connects, getPushId() is the push id, addTopic(topic)
 * subscribes to a topic, removeTopic(topic) unsubscribes.
 *
 * Protocol spoken with the push server replacement (stubs/server), plain HTTP + JSON, base URL =
 * PushConfig.setHost(url):
 *  - push id: a random id made once per installation (kept in SharedPreferences "com.yy.httpproxy").
 *  - POST <url>/bind, body {"pushId":"<id>","topics":["topic:groupId:42",...]}: registers the client and
 *    REPLACES its topic set. Sent on connect, after every reconnect and whenever the topic set changes.
 *    Answer 200 with a JSON object; its optional "uid" (the account the server knows for this push id, from the
 *    app backend's bind-push-id call) is handed to the connect callback, "" when absent.
 *  - GET <url>/poll?uid=<push id>: long poll. The server answers at once with the messages queued for this
 *    push id (sent to it directly, or to a topic it is subscribed to), oldest first, and forgets them; with none
 *    queued it holds the request up to about 25 s and answers [] (or with the messages that arrive meanwhile).
 *    Answer: a JSON array of objects:
 *      {"type":"push","data":<string or JSON object>}  -> push callback onPush(data) with the string / the JSON
 *                                                         text
 *      {"type":"notification","id":"..","title":"..","message":"..","payload":"<JSON string>"}
 *                                                        -> notification handler
 *                                                           (com.yy.httpproxy.service.NotificationHandler)
 *    A message without "type" is a push.
 *  - Any network error or non-2xx answer: the connect callback's onDisconnect() (once), then retry with backoff
 *    (1 s doubling to 30 s), binding again before polling.
 * Callbacks are called on the main thread.
 */
package com.yy.httpproxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.httpproxy.service.PushConnection;

import java.util.UUID;

public class PushClient {

    private final PushConfig config;
    private final String pushId;
    private final PushConnection connection;

    public PushClient(PushConfig config) {
        this.config = config;
        SharedPreferences prefs = config.context.getSharedPreferences("com.yy.httpproxy", Context.MODE_PRIVATE);
        String id = prefs.getString("pushId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("pushId", id).apply();
        }
        pushId = id;
        Class<?> connectionClass = config.connectionClass != null ? config.connectionClass : PushConnection.class;
        try {
            connection = (PushConnection) connectionClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make the push connection " + connectionClass, e);
        }
        connection.start(config, pushId);
    }

    /** The push id of this installation. */
    public String getPushId() {
        return pushId;
    }

    /** Subscribes to a topic (e.g. "topic:groupId:42"). */
    public void addTopic(String topic) {
        connection.addTopic(topic);
    }

    /** Unsubscribes from a topic. */
    public void removeTopic(String topic) {
        connection.removeTopic(topic);
    }
}
