package com.yy.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.yy.update.listener.DownloadListener;
import com.yy.update.listener.TaskListener;
import com.yy.update.listener.model.ErrorInfo;
import com.yy.update.listener.model.VersionInfo;
import com.yy.update.log.HttpClientConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update flow against an update server stand-in on 127.0.0.1: the version answer is compared
 * with the installed version, and the package download resumes a partial file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class AppUpdateServicesTest {

    private HttpServer server;
    private String base;
    private File downloadDir;
    /**
     * 50000 bytes with a fixed pattern, so a resumed file can be compared byte for byte.
     */
    private final byte[] apk = new byte[50000];
    /**
     * Both are shared with the server's handler threads.
     */
    private volatile String latestVersion;
    private volatile String rangeHeader;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            // (i × 31 + 7) cut to a byte, e.g. i = 1 gives 38. The pattern varies, so bytes
            // spliced at the wrong offset would differ.
            apk[i] = (byte) (i * 31 + 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/update/check", exchange -> {
            // The md5 is taken over the same bytes /app.apk serves, so a finished download matches
            // it.
            String json = "{\"code\":0,\"version\":\"" + latestVersion + "\",\"url\":\"" + base + "/app.apk\",\"md5\":\""
                    + md5(apk) + "\",\"desc\":\"new things\",\"name\":\"app.apk\"}";
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/app.apk", exchange -> {
            rangeHeader = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (rangeHeader != null) {
                // Only the "bytes=N-" form is parsed: the prefix and trailing dash are dropped, so
                // "bytes=20000-" gives 20000.
                from = Integer.parseInt(rangeHeader.substring("bytes=".length(), rangeHeader.length() - 1));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            // 206 with the remaining length for a ranged request, otherwise 200 with the whole
            // file.
            exchange.sendResponseHeaders(rangeHeader != null ? 206 : 200, apk.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(apk, from, apk.length - from);
            out.close();
        });
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        // The installed version is fixed at 1.9.0 so the version answers below compare against a
        // known value.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = "1.9.0";
        downloadDir = new File(context.getCacheDir(), "apk");
        UpdateConfig config = new UpdateConfig.Builder(context)
                .setProductId("grouputil-android")
                .setDownloadDir(downloadDir.getPath())
                .setHttpClientConfig(new HttpClientConfig() {
                    @Override
                    public void log(int priority, String logInfo, Object... args) {
                    }
                })
                .build();
        AppUpdateServices.getInstance().init(config);
        AppUpdateServices.getInstance().productId = base;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void versionsAreComparedNumberByNumber() throws Exception {
        // Compared number by number, 10 > 9 makes 1.10.0 newer, and the test expects 200. Compared
        // as strings, "1.10.0" would sort before "1.9.0". An equal version gives 204.
        latestVersion = "1.10.0";
        assertEquals(200, queryVersion());

        latestVersion = "1.9.0";
        assertEquals(204, queryVersion());
    }

    @Test
    public void downloadResumesFromPartialFile() throws Exception {
        latestVersion = "1.10.0";
        assertEquals(200, queryVersion());

        downloadDir.mkdirs();
        // A partial download sits beside the target as "<name>.tmp". It holds the first 20000
        // bytes, so the download should ask for the rest.
        FileOutputStream partial = new FileOutputStream(new File(downloadDir, "app.apk.tmp"));
        partial.write(apk, 0, 20000);
        partial.close();

        final AtomicReference<Object> done = new AtomicReference<>();
        final AtomicReference<Long> reportedSize = new AtomicReference<>();
        assertTrue(AppUpdateServices.getInstance().downloadWithListener(new DownloadListener() {
            @Override
            public void onProgress(long downloaded, long fileSize) {
                reportedSize.set(fileSize);
            }

            @Override
            public void onComplete(boolean success, int what, ErrorInfo error) {
                done.set(success);
            }

            @Override
            public void onResult(int arg1, String results) {
            }
        }, null));

        assertEquals(Boolean.TRUE, waitFor(done));
        assertEquals("bytes=20000-", rangeHeader);
        // The reported size is the whole file (50000), not the 30000 still to fetch.
        assertEquals(Long.valueOf(apk.length), reportedSize.get());
        assertArrayEquals(apk, Files.readAllBytes(new File(downloadDir, "app.apk").toPath()));
        // The finished file replaces the temp file, which must no longer exist.
        assertFalse(new File(downloadDir, "app.apk.tmp").exists());
    }

    private int queryVersion() throws InterruptedException {
        final AtomicReference<Object> what = new AtomicReference<>();
        AppUpdateServices.getInstance().startUpdate(0L, 0L, new TaskListener() {
            @Override
            public void onVersion(int code, VersionInfo version) {
                what.set(code);
            }
        });
        return (Integer) waitFor(what);
    }

    private static Object waitFor(AtomicReference<Object> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no callback", ref.get());
        return ref.get();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // b & 0xff avoids sign extension for negative bytes, and %02x pads to two
                // lowercase digits, e.g. 0x0a gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
