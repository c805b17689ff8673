package com.yy.android.independentlogin;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.yy.android.independentlogin.callback.AuthCodeCallback;
import com.yy.android.independentlogin.entity.AppCredentials;
import com.yy.android.independentlogin.entity.ServiceTicket;
import com.yy.android.independentlogin.request.LoginUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login calls against a sign-in service stand-in on 127.0.0.1: the request is signed with the app
 * key, and the answer's result code decides the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class LoginTest {

    private HttpServer server;
    /**
     * Set on the server's handler thread and read on the test thread.
     */
    private final AtomicReference<String> lastQuery = new AtomicReference<>();
    private final AtomicReference<String> lastPath = new AtomicReference<>();
    /**
     * Written by the test before each call and read on the server thread, hence volatile.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; the URL passed to init is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath.set(exchange.getRequestURI().getPath());
            lastQuery.set(exchange.getRequestURI().getRawQuery());
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        Login.INSTANCE.init(RuntimeEnvironment.getApplication(), "app-1", "secret-key",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void checkSmsCodeSignsRequestAndReturnsTicket() throws Exception {
        // The test expects this result_code with an authcode to reach onAuthCode, carrying the
        // authcode as the ticket.
        answer = "{\"appId\":\"app-1\",\"sign\":\"\",\"data\":{\"result_code\":\"00000\",\"result_desc\":\"ok\",\"authcode\":\"T-123\"}}";
        final AtomicReference<Object> result = new AtomicReference<>();
        Login.INSTANCE.checkSmsCode("8613800000000", 0, "4321", new Callback(result));

        Object got = waitFor(result);
        assertEquals("T-123", ((ServiceTicket) got).getTicket());

        assertEquals("/sms/check", lastPath.get());
        // The raw query is decoded here, so data is compared in the same decoded form that was
        // signed.
        Map<String, String> query = parseQuery(lastQuery.get());
        assertEquals("app-1", query.get("appId"));
        String data = query.get("data");
        JSONObject json = new JSONObject(data);
        assertEquals("8613800000000", json.getString("mobile"));
        assertEquals("4321", json.getString("smscode"));
        // The sign is the SHA-256 hex of "data=<decoded data>&key=<app key>".
        assertEquals(LoginUrls.sha256Hex("data=" + data + "&key=secret-key"), query.get("sign"));
    }

    @Test
    public void wrongSmsCodeAnswerGivesItsError() throws Exception {
        answer = "{\"appId\":\"app-1\",\"sign\":\"\",\"data\":{\"result_code\":\"20102\",\"result_desc\":\"bad code\"}}";
        final AtomicReference<Object> result = new AtomicReference<>();
        Login.INSTANCE.checkSmsCode("8613800000000", 0, "0000", new Callback(result));

        // The test expects a result_code other than the success one to reach onError with -10089.
        assertEquals(-10089, waitFor(result));
    }

    /**
     * Holds whichever callback fires first; null means none has fired yet.
     */
    private static class Callback implements AuthCodeCallback {
        private final AtomicReference<Object> result;

        Callback(AtomicReference<Object> result) {
            this.result = result;
        }

        @Override
        public void onAuthCode(ServiceTicket ticket) {
            result.set(ticket);
        }

        @Override
        public void onBaseResult(AppCredentials r) {
            result.set(r);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            result.set(errorCode);
        }
    }

    /**
     * Idles the main looper on each pass so callbacks posted there run. It gives up after 10 s and
     * fails with "no callback".
     */
    private static Object waitFor(AtomicReference<Object> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no callback", ref.get());
        return ref.get();
    }

    private static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String part : raw.split("&")) {
            // Limit 2 keeps any '=' inside a value. A key with no '=' maps to "".
            String[] kv = part.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }
}
