/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: the push server the
 * push client (stubs/com/yy/httpproxy, protocol at the top of PushClient.java) talks to under <pushUrl>:
 *   POST <pushUrl>/bind {"pushId","topics":[..]} -> {"uid": the account bound to the push id, or ""}
 *   GET  <pushUrl>/poll?uid=<pushId>            -> [{"type":"push","data":{..}} | {"type":"notification",..}]
 * A poll answers at once with what is queued for the push id, else waits up to POLL_WAIT_MS for it.
 * The app backend queues for a user (all push ids the app bound to the account with /im/bindPushId) or for a
 * topic (all push ids that subscribed to it, e.g. "topic:groupId:42").
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class Push {

    static final long POLL_WAIT_MS = 25000;

    static final class Client {
        final String pushId;
        final Set<String> topics = new LinkedHashSet<>();
        final LinkedBlockingQueue<JSONObject> queue = new LinkedBlockingQueue<>();
        /**
         * This is written by bindUser and unbindUser and read by other request threads without a
         * lock.
         */
        volatile long uid;

        Client(String pushId) {
            this.pushId = pushId;
        }
    }

    private final Map<String, Client> clients = new ConcurrentHashMap<>();

    /**
     * Another thread may insert the same push id between get and putIfAbsent, so the loser adopts
     * the stored client and both share one queue.
     */
    Client client(String pushId) {
        Client c = clients.get(pushId);
        if (c == null) {
            c = new Client(pushId);
            Client old = clients.putIfAbsent(pushId, c);
            if (old != null) {
                c = old;
            }
        }
        return c;
    }

    /** POST /push/bind: registers the client and replaces its topics. */
    Raw bind(Req r) {
        JSONObject body = r.obj();
        // The push id comes from the JSON body, falling back to the query parameter.
        String pushId = body.optString("pushId", r.str("pushId"));
        if (pushId.isEmpty()) {
            return Raw.text(400, "no pushId");
        }
        Client c = client(pushId);
        JSONArray topics = body.optJSONArray("topics");
        // LinkedHashSet is not thread-safe, so toTopic reads the topics under this same lock.
        synchronized (c.topics) {
            c.topics.clear();
            for (int i = 0; topics != null && i < topics.length(); i++) {
                c.topics.add(topics.optString(i));
            }
        }
        // A uid of 0 means no account is bound and is answered as "".
        return Raw.json(Store.obj("uid", c.uid > 0 ? String.valueOf(c.uid) : ""));
    }

    /** GET /push/poll?uid=<pushId>: what is queued, oldest first, waiting for it when nothing is. */
    Raw poll(Req r) throws InterruptedException {
        // The parameter is named uid but holds the push id.
        String pushId = r.str("uid");
        if (pushId.isEmpty()) {
            return Raw.text(400, "no push id");
        }
        Client c = client(pushId);
        List<JSONObject> out = new ArrayList<>();
        // This waits at most POLL_WAIT_MS (25 s); on timeout the answer is an empty array.
        JSONObject first = c.queue.poll(POLL_WAIT_MS, TimeUnit.MILLISECONDS);
        if (first != null) {
            out.add(first);
            // drainTo adds the rest that is already queued without waiting.
            c.queue.drainTo(out);
        }
        return Raw.json(Store.arr(out));
    }

    /** Ties a push id to the account that signed in on it (from the app's /im/bindPushId). */
    void bindUser(String pushId, long uid) {
        client(pushId).uid = uid;
    }

    void unbindUser(String pushId, long uid) {
        Client c = clients.get(pushId);
        // A later sign-in by another account on this push id stays bound.
        if (c != null && c.uid == uid) {
            c.uid = 0;
        }
    }

    /** Queues a push (the data the app's push callback gets) for every push id bound to the user. */
    void toUser(long uid, JSONObject data) {
        // One JSONObject instance is queued to every matching client.
        JSONObject message = Store.obj("type", "push", "data", data);
        for (Client c : clients.values()) {
            if (c.uid == uid) {
                c.queue.add(message);
            }
        }
    }

    /** Queues a push for every push id subscribed to the topic. */
    void toTopic(String topic, JSONObject data) {
        JSONObject message = Store.obj("type", "push", "data", data);
        for (Client c : clients.values()) {
            boolean subscribed;
            synchronized (c.topics) {
                subscribed = c.topics.contains(topic);
            }
            if (subscribed) {
                c.queue.add(message);
            }
        }
    }

    /** Queues a notification (title and text the push client shows) for the user's push ids. */
    void notifyUser(long uid, String title, String text, JSONObject payload) {
        // Every copy shares one id, and the payload travels as a JSON string.
        JSONObject message = Store.obj("type", "notification", "id", Store.randomHex(8), "title", title,
                "message", text, "payload", payload == null ? "" : payload.toString());
        for (Client c : clients.values()) {
            if (c.uid == uid) {
                c.queue.add(message);
            }
        }
    }

    static String groupTopic(long gid) {
        return "topic:groupId:" + gid;
    }
}
