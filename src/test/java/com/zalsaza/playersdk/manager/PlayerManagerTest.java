/*
 * Requests video info while the JVM's HTTP proxy properties point at a local server that answers
 * every request with status 500 and no body. The callback marks completion, and the test pumps the
 * main looper until then, since the SDK may post its result there. Every captured log line is then
 * checked: none may contain the token, and at least one must show the request for video v1. setUp
 * saves the earlier proxy properties and tearDown puts them back.
 */
package com.zalsaza.playersdk.manager;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video info request through an HTTP proxy on 127.0.0.1 that answers with an error: the
 * request and its failure are logged, without the signature token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class PlayerManagerTest {

    private HttpServer proxy;
    private String proxyHost;
    private String proxyPort;

    @Before
    public void setUp() throws Exception {
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        proxy.start();
        // The proxy properties are process-wide, so their earlier values are kept to restore after
        // the test.
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        proxy.stop(0);
    }

    @Test
    public void videoInfoRequestLogsNoToken() throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        PlayerManager.getVideoInfoById("v1", PlayerManager.VIDEO_MP4, PlayerManager.QUALITY_HIGH,
                PlayerManager.VOD_MODE_URL, PlayerManager.DEFALUT_APPID, "secret-token", new PlayerManager.ICallBack() {
                    @Override
                    public void onRequestComplete(String url) {
                        done.set(true);
                    }
                });
        // Waits at most 10 seconds; idling the main looper on each pass runs anything the SDK
        // posted to it, and the sleep gives the network thread time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The callback is expected to fire even though the proxy returned an error.
        assertTrue(done.get());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("secret-token"));
            // The OR keeps logged true once any line shows the request, while the token check
            // still runs on every line.
            logged |= item.msg.contains("vodessence?vid=v1");
        }
        assertTrue(logged);
    }

    private static void restore(String key, String value) {
        // A property that was unset before is cleared rather than set, leaving the JVM as it was.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
