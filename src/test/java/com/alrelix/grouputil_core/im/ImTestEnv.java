package com.alrelix.grouputil_core.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.AccountStoreImpl;
import com.alrelix.grouputil_core.group.GroupApiService;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupListManager;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.GroupResourceManager;
import com.alrelix.grouputil_core.group.GroupSearchService;
import com.alrelix.grouputil_core.group.UserGroupDao;
import com.alrelix.grouputil_core.group.UserGroupService;
import com.alrelix.grouputil_core.im.group.GroupMessageCore;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.message.RecentMessageManager;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.search.SearchPresenter;
import com.alrelix.grouputil_core.search.SearchPresenterImpl;
import com.alrelix.grouputil_core.user.UserDao;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.UserInfoStore;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.utils.HandlerEventPoster;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test environment for the chat and group cores: the real cores registered in CoreManager, the
 * LitePal database, a logged-in account, and the server URLs pointed at a local HTTP server whose
 * answers the test sets per path (any other path answers 404).
 */
public final class ImTestEnv {

    /** Each request the local server got: path, then "?" query, then " " body. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    private static HttpServer server;

    private ImTestEnv() {
    }

    public static void setUp(long accountUid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        BasicConfig.INSTANCE.setCacheDir(app.getCacheDir().getAbsolutePath());
        LitePal.initialize(app);
        MyOkHttp.init(app);
        requests.clear();
        replies.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // the raw form: a path starting with "//" would otherwise be read as a host
                String raw = exchange.getRequestURI().toString();
                int q = raw.indexOf('?');
                String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
                String query = q < 0 ? null : raw.substring(q + 1);
                requests.add(path + (query == null ? "" : "?" + query) + " " + read(exchange.getRequestBody()));
                String reply = replies.get(path);
                byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        UriConfig.imUrl = base;
        UriConfig.webUrl = base + "/";
        UriConfig.uaasUrl = base + "/";

        CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
        CoreManager.registerCore(EventPoster.class, HandlerEventPoster.class);
        CoreManager.registerCore(UserInfoStore.class, UserDao.class);
        // Looked up by name: the user core belongs to another part and may not be built yet.
        try {
            CoreManager.registerCore(UserInfoManager.class, Class.forName("com.alrelix.grouputil_core.user.UserInfoManagerImpl"));
        } catch (ClassNotFoundException e) {
            // group messages then get no sender nick in their preview
        }
        CoreManager.registerCore(UserGroupService.class, UserGroupDao.class);
        CoreManager.registerCore(GroupInfoService.class, GroupListManager.class);
        CoreManager.registerCore(GroupMemberService.class, GroupApiService.class);
        CoreManager.registerCore(GroupSearchService.class, GroupResourceManager.class);
        CoreManager.registerCore(IImGroupMessageCore.class, GroupMessageCore.class);
        CoreManager.registerCore(IMessageCore.class, RecentMessageManager.class);
        CoreManager.registerCore(SearchPresenter.class, SearchPresenterImpl.class);
        CoreManager.getCore(AccountStore.class).setAccountUid(String.valueOf(accountUid));
        CoreManager.getCore(AccountStore.class).setBusiToken("token-" + accountUid);
    }

    public static void tearDown() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Answers requests to path (as the server sees it, slashes collapsed) with body.
     */
    public static void reply(String path, String body) {
        replies.put(path, body);
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached in time; requests: " + requests);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
