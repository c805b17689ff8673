/*
 * A small working replacement for the app's backend (stubs/server), not its source. The real servers can't be
 * had; this one answers every endpoint the app calls with what the app's beans and parsers read, from state
 * held in memory while it runs: the app server (UriConfig.webUrl, /app2/...), the IM server (UriConfig.imUrl,
 * /group/..., /group_chat/..., /im/..., /buddy/..., /room/..., /offlinemsg/..., /search_server/...,
 * /recommend_server/..., /common_server/...), a plain stand-in for the login SDK's sign-in service (under
 * /uaas/), the push server (under /push/), and the outside hosts the app names (the BS2 storage hosts
 * *.upload.storage.example and *.download.storage.example, the update server, the feedback server and the DNS
 * servers), which reach it as an HTTP proxy or with their own Host header.
 *
 * Plain JDK com.sun.net.httpserver on 127.0.0.1, a free port, in the same JVM:
 *   String url = BackendServer.start();   // "http://127.0.0.1:PORT"; also sets the system property
 *                                         // grouputil.server, which UriConfig.applyUriSetting reads
 *   ...
 *   BackendServer.stop();
 * Accounts are made by registering through the app (the SMS code is logged and kept, lastSmsCode) or with
 * addAccount. Standalone: java ... server.BackendServer [port] [account:password:nick ...]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

    /** The setting: the base URL of the replacement, read by UriConfig where the URI setting is applied. */
    public static final String SETTING = "grouputil.server";

    interface Api {
        Object handle(Req r) throws Exception;
    }

    static final String DEFAULT_APP_ID = "YOUR_APP_ID";
    static final String DEFAULT_APP_KEY = "YOUR_APP_KEY";

    private static HttpServer http;
    private static ExecutorService pool;
    private static String baseUrl;
    static Store store = new Store();
    static Push push = new Push();
    private static final Map<String, Api> routes = new HashMap<>();

    private BackendServer() {
    }

    interface PatternApi {
        Object handle(Req r, java.util.regex.Matcher m) throws Exception;
    }

    private static final java.util.List<Object[]> patterns = new java.util.ArrayList<>();

    static void route(String path, Api api) {
        routes.put(Req.normalize(path), api);
    }

    /** A handler for the paths matching the regular expression (checked after the plain paths). */
    static void pattern(String regex, PatternApi api) {
        patterns.add(new Object[]{java.util.regex.Pattern.compile(regex), api});
    }

    private static Api forPath(String path) {
        Api api = routes.get(path);
        for (int i = 0; api == null && i < patterns.size(); i++) {
            final java.util.regex.Matcher m = ((java.util.regex.Pattern) patterns.get(i)[0]).matcher(path);
            if (m.matches()) {
                final PatternApi p = (PatternApi) patterns.get(i)[1];
                api = r -> p.handle(r, m);
            }
        }
        return api;
    }

    /** Starts the replacement on a free port of 127.0.0.1 and returns its base URL (no trailing '/'). */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (http != null) {
            return baseUrl;
        }
        store = new Store();
        store.apps.put(DEFAULT_APP_ID, DEFAULT_APP_KEY);
        push = new Push();
        routes.clear();
        patterns.clear();
        Uaas.register();
        ImApi.register();
        WebApi.register();
        Storage.register();
        route("/push/bind", new Api() {
            public Object handle(Req r) {
                return push.bind(r);
            }
        });
        route("/push/poll", new Api() {
            public Object handle(Req r) throws Exception {
                return push.poll(r);
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        final AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable task) {
                Thread t = new Thread(task, "backend-server-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", BackendServer::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty(SETTING, baseUrl);
        log("started at " + baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        pool.shutdownNow();
        http = null;
        pool = null;
        if (baseUrl.equals(System.getProperty(SETTING))) {
            System.clearProperty(SETTING);
        }
        log("stopped");
        baseUrl = null;
    }

    /** The base URL while running, else null. */
    public static synchronized String url() {
        return baseUrl;
    }

    /** Makes an account of the sign-in service; returns its uid. */
    public static long addAccount(String account, String password, String nick) {
        synchronized (store) {
            return store.addUser(account, password, nick).uid;
        }
    }

    /**
     * Makes an account under the given uid, e.g. the secretary's, 10086, which the app opens in its secretary chat;
     * it signs in and writes to users as any account does.
     */
    public static long addAccount(long uid, String account, String password, String nick) {
        synchronized (store) {
            return store.addUser(uid, account, password, nick).uid;
        }
    }

    /** The last SMS code the sign-in service sent to the mobile number (as the app sends it, e.g. "86..."). */
    public static String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** Offers an app version for the update check, with the APK served for download. */
    public static void addRelease(String version, String desc, byte[] apk) {
        synchronized (store) {
            Store.Release rel = new Store.Release();
            rel.version = version;
            rel.desc = desc == null ? "" : desc;
            rel.apk = apk == null ? new byte[0] : apk;
            store.releases.put(version, rel);
        }
    }

    /** Sets a configuration value (JSON text) the app reads with /app2/service/config/byKey, e.g. "red_bag_info". */
    public static void setConfig(String key, String json) {
        synchronized (store) {
            store.config.put(key, json);
        }
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---------------------------------------------------------------- dispatch

    private static void serve(HttpExchange ex) throws IOException {
        Object answer;
        Req r = null;
        try {
            r = new Req(ex);
            Api api = Storage.forHost(r.host);
            if (api == null && !isLocal(r.host)) {
                answer = Raw.text(502, "host not served by the replacement: " + r.host);
            } else {
                if (api == null) {
                    api = forPath(r.path);
                }
                if (api == null) {
                    answer = Raw.text(404, "no such endpoint: " + r.path);
                } else if (r.path.startsWith("/push/")) {
                    answer = api.handle(r); // the long poll waits without holding the store
                } else {
                    synchronized (store) {
                        answer = api.handle(r);
                    }
                }
            }
        } catch (ApiError e) {
            answer = e;
        } catch (InterruptedException e) {
            ex.close();
            return;
        } catch (Exception e) {
            log("error on " + (r == null ? ex.getRequestURI() : r.path) + ": " + e);
            e.printStackTrace();
            answer = new ApiError(-500, "server error: " + e);
        }
        write(ex, answer);
    }

    static boolean isLocal(String host) {
        String h = hostName(host);
        return h.isEmpty() || h.equals("127.0.0.1") || h.equals("localhost");
    }

    /** Host without its port. */
    static String hostName(String host) {
        int colon = host.lastIndexOf(':');
        return colon > 0 && host.indexOf(':') == colon ? host.substring(0, colon) : host;
    }

    private static void write(HttpExchange ex, Object answer) throws IOException {
        Raw raw;
        if (answer instanceof Raw) {
            raw = (Raw) answer;
        } else if (answer instanceof ApiError) {
            ApiError e = (ApiError) answer;
            raw = Raw.json(Store.obj("code", e.code, "msg", e.getMessage(), "data", null));
        } else {
            raw = Raw.json(Store.obj("code", 0, "msg", "success", "data", answer));
        }
        for (Map.Entry<String, String> h : raw.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        try {
            ex.sendResponseHeaders(raw.status, head || raw.body.length == 0 ? -1 : raw.body.length);
            if (!head && raw.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(raw.body);
                out.close();
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- identity

    /** The signed-in user of an app request: the busi token ("token" header) or the service ticket ("sT"). */
    static long me(Req r) {
        String token = r.header("token");
        Long uid = token == null ? null : store.busiTokens.get(token);
        if (uid == null) {
            String st = r.header("sT");
            uid = st == null ? null : store.serviceTickets.get(st);
        }
        if (uid == null) {
            throw new ApiError(-401, "登录已失效，请重新登录");
        }
        return uid;
    }

    /** The signed-in user, else the uid parameter, else 0 (requests the app sends without a token). */
    static long meOr(Req r, String param) {
        try {
            return me(r);
        } catch (ApiError e) {
            return r.num(param, 0);
        }
    }

    static String text(JSONObject o) {
        return o == null ? "" : o.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 0;
        String url = start(port);
        for (String a : args) {
            String[] p = a.split(":", 3);
            if (p.length >= 2) {
                log("account " + p[0] + " uid " + addAccount(p[0], p[1], p.length > 2 ? p[2] : ""));
            }
        }
        System.out.println(SETTING + "=" + url);
        Thread.currentThread().join();
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
