package com.alibaba.bradaza.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BradaZaImplTest {
    private HttpServer server;
    private final AtomicInteger lookups = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the test reads it back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/d", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int n = lookups.incrementAndGet();
                // Assumes the query is exactly host=NAME.
                String host = exchange.getRequestURI().getQuery().substring("host=".length());
                // gone.test gets an empty address list with a 60 s ttl; every other host a 1 s
                // ttl.
                String body = host.equals("gone.test") ? "{\"host\":\"gone.test\",\"ips\":[],\"ttl\":60}"
                        : "{\"host\":\"" + host + "\",\"ips\":[\"203.0.113." + n + "\"],\"ttl\":1}";
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void servesCachedAddressUntilItsTtlEndsThenAsksTheServerAgain() throws Exception {
        BradaZa dns = BradaZaImpl.getInstance(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getAddress().getPort());

        assertEquals("203.0.113.1", dns.resolveHost("cdn.test"));
        assertEquals("203.0.113.1", dns.resolveHost("cdn.test"));
        assertEquals(1, lookups.get());

        // Longer than the 1 s ttl, so the cached answer has expired.
        Thread.sleep(1100);
        assertEquals("203.0.113.2", dns.resolveHost("cdn.test"));
        assertEquals(2, lookups.get());

        // An empty address list resolves to null.
        assertNull(dns.resolveHost("gone.test"));
        // An IP literal comes back as it is, without a lookup, so the count stays at 3.
        assertArrayEquals(new String[]{"198.51.100.1"}, ((BradaZaImpl) dns).resolveHosts("198.51.100.1"));
        assertEquals(3, lookups.get());
    }
}
