package com.bradaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bradaza.sdk.cache.DnsAnswer;
import com.bradaza.sdk.server.SrvListManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's HTTP DNS servers are pointed at this machine: a resolver on 127.0.0.1 and a dead
 * address, 127.0.0.2, where nothing listens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BradaZaFallbackTest {
    private static HttpServer server;
    /**
     * Filled by the server's handler thread and read by the test thread, so it uses a thread-safe
     * list.
     */
    private static final List<String> asked = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startResolver() throws IOException {
        // These assignments must come before the first lookup, since the SDK reads these static
        // arrays to choose where to send queries; the two empty lists leave only the dead and the
        // live address.
        SrvListManager.dianXinSrvs = new String[]{"127.0.0.2"};
        SrvListManager.lianTongSrvs = new String[]{"127.0.0.1"};
        SrvListManager.yiDongSrvs = new String[0];
        SrvListManager.jiaoYuWangSrvs = new String[0];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 15189), 0);
        server.createContext("/dns_query", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Takes everything after the first four characters of the query, so a query of
                // dns=video.test yields video.test; it relies on dns= being the whole query
                // prefix.
                String host = exchange.getRequestURI().getQuery().substring("dns=".length());
                asked.add(host);
                // This resolver knows video.test only; any other name gets a failure status.
                String body = host.equals("video.test")
                        ? "{\"seq_id\":0,\"status\":0,\"user_ip\":\"192.0.2.8\",\"user_isp\":\"liantong\",\"result_set\":"
                        + "{\"video.test\":{\"status\":0,\"data\":{\"1\":[{\"rtype\":1,\"data\":\"198.51.100.7\",\"ttl\":300,\"weight\":1}]}}}}"
                        : "{\"seq_id\":0,\"status\":1,\"user_ip\":\"192.0.2.8\",\"user_isp\":\"liantong\",\"result_set\":{}}";
                byte[] bytes = body.getBytes("UTF-8");
                // The length is sent up front so the client reads exactly the body bytes.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopResolver() {
        server.stop(0);
    }

    @Test
    public void answerComesFromTheServerThatResponds() {
        BradaZa.DnsResult result = BradaZa.getByName("video.test", 3000, 0);

        assertTrue(result.success);
        assertEquals(Collections.singletonList("198.51.100.7"), result.ips);
        assertEquals("127.0.0.1", result.source);
        assertTrue(asked.contains("video.test"));
        // The server info is the user_ip from the resolver's reply, 192.0.2.8.
        assertEquals("192.0.2.8", BradaZa.getServerInfo());

        // A repeat lookup of the same name is expected to return the same address with status 1.
        BradaZa.DnsResult cached = BradaZa.getByName("video.test", 3000, 0);
        assertTrue(cached.success);
        assertEquals(1, cached.status);
        assertEquals(Collections.singletonList("198.51.100.7"), cached.ips);
    }

    @Test
    public void fallsBackToTheSystemResolverWhenNoServerAnswers() {
        // The resolver replies with status 1 for localhost, so the SDK turns to the system
        // resolver, which yields 127.0.0.1.
        BradaZa.DnsResult result = BradaZa.getByName("localhost", 3000, 0);

        assertTrue(result.success);
        assertTrue(result.ips.contains("127.0.0.1"));
        assertTrue(asked.contains("localhost"));
        // The cached entry for localhost is marked with the system source, showing the answer came
        // from the fallback.
        assertEquals(DnsAnswer.SOURCE_SYSTEM,
                BradaZaImpl.getInstance().getCacheManager().getCache().lookup("localhost").get(0).getName());
    }

    @Test
    public void failsAtOnceWithoutANetwork() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the SDK see no connection once it has this context.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BradaZaImpl.setContext(app);
        try {
            BradaZa.DnsResult result = BradaZa.getByName("offline.test", 3000, 0);
            assertEquals("network disconnected", result.source);
        } finally {
            // Resetting the context keeps the offline state from reaching the other tests, which
            // run without a context.
            BradaZaImpl.setContext(null);
        }
    }
}
