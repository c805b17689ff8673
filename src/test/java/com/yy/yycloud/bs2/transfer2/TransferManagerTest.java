package com.yy.yycloud.bs2.transfer2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yy.hdreportsdk.model.client.ReportClient;
import com.yy.yycloud.bs2.auth.RequestSigner;
import com.yy.yycloud.bs2.conf.AppConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.request.UploadRequest;
import com.yy.yycloud.bs2.stat.StatReporter;
import com.yy.yycloud.bs2.transfer.model.UploadResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A multipart upload against a BS2 stand-in on 127.0.0.1: init on the bucket's upload host, the
 * parts on the zone, then complete with the part count; the stored object is the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class TransferManagerTest {

    private HttpServer server;
    /**
     * Maps an upload id to its parts, keyed by part number; the TreeMap keeps parts ordered by
     * number.
     */
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Written on the server thread and read by the test thread, so it is volatile.
     */
    private volatile byte[] stored;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back via getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new TreeMap<>();
        // Splits the raw query into keys and values; a bare key such as uploads maps to an empty
        // string, so containsKey still finds it.
        for (String p : query.split("&")) {
            String[] kv = p.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        byte[] body = readAll(exchange.getRequestBody());
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        byte[] answer = new byte[0];
        // Init is a POST carrying uploads; each init gets a new id from the map size, so the first
        // is U0.
        if ("POST".equals(method) && params.containsKey("uploads")) {
            String id = "U" + uploads.size();
            uploads.put(id, new TreeMap<Integer, byte[]>());
            requests.add("init " + host + path);
            answer = ("{\"zone\":\"zone1.upload.storage.example\",\"uploadid\":\"" + id + "\"}").getBytes("UTF-8");
        } else if ("PUT".equals(method)) {
            uploads.get(params.get("uploadid")).put(Integer.valueOf(params.get("partnumber")), body);
            requests.add("part " + host + path + " " + params.get("partnumber") + " " + body.length);
        } else if ("POST".equals(method)) {
            int count;
            try {
                count = new JSONObject(new String(body, "UTF-8")).getInt("partcount");
            } catch (Exception e) {
                throw new IOException(e);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TreeMap<Integer, byte[]> parts = uploads.get(params.get("uploadid"));
            // Parts are joined from number 0 up to count minus 1, so the client must number parts
            // from 0; a missing number would give null and fail the write.
            for (int i = 0; i < count; i++) {
                out.write(parts.get(i));
            }
            stored = out.toByteArray();
            requests.add("complete " + host + path + " " + count);
            exchange.getResponseHeaders().set("ETag", "etag-1");
        }
        // A length of -1 tells HttpServer there is no response body, used for part and complete
        // replies.
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    @Test
    public void multipartUploadStoresTheFile() throws Exception {
        // 250 KiB of bytes from i*7+3, so parts written out of order or dropped would not match in
        // assertArrayEquals.
        byte[] data = new byte[250 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7 + 3);
        }
        File file = File.createTempFile("bs2", ".bin");
        Files.write(file.toPath(), data);

        final String local = "127.0.0.1:" + server.getAddress().getPort();
        final List<Boolean> daemon = Collections.synchronizedList(new ArrayList<Boolean>());
        TransferManager manager = new TransferManager(new RequestSigner() {
            @Override
            public String sign(String bucket, String key, String method) {
                // Records for each signing call whether it runs on a daemon thread.
                daemon.add(Thread.currentThread().isDaemon());
                return "signed";
            }
        }, new DnsResolver() {
            @Override
            public List<String> resolve(String domain) {
                // A new mutable list is returned on each call.
                return new ArrayList<>(Collections.singletonList(local));
            }
        });

        // Logging is switched on through reflection on StatReporter's static sdk field, so the
        // reports reach ShadowLog under the tag HdReportSdk.
        Field sdk = StatReporter.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        ((ReportClient) sdk.get(null)).getConfig().setLogEnabled(true);
        AppConfig.setUserId("user-1");
        AppConfig.setSessionToken("session-secret");
        UploadResult result;
        try {
            // The request's key holds the bucket and its bucket the object key (see TransferManager.upload).
            Upload upload = manager.upload(new UploadRequest().setKey("bucket").setBucket("dir/file.bin")
                    .setFile(file).setLength(100 * 1024));
            result = upload.waitForCompletion();
        } finally {
            ((ReportClient) sdk.get(null)).getConfig().setLogEnabled(false);
            AppConfig.setUserId(null);
            AppConfig.setSessionToken(null);
        }

        assertEquals("etag-1", result.getEtag());
        assertEquals("http://bucket.download.storage.example/dir/file.bin", result.getUploadId());
        assertArrayEquals(data, stored);
        assertTrue(requests.contains("init bucket.upload.storage.example/dir/file.bin"));
        // Part 2 is the last part and carries the 50 KiB remainder.
        assertTrue(requests.contains("part zone1.upload.storage.example/dir/file.bin 2 " + (50 * 1024)));
        // Completion must be the last request, sent after all three parts.
        assertEquals("complete zone1.upload.storage.example/dir/file.bin 3", requests.get(requests.size() - 1));
        // the default pool's threads do not keep the process alive
        assertFalse(daemon.isEmpty());
        assertFalse(daemon.contains(false));
        // the stat reports carry the user id and never the session token
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("HdReportSdk");
        assertFalse(reports.isEmpty());
        for (ShadowLog.LogItem report : reports) {
            assertFalse(report.msg, report.msg.contains("session-secret"));
            assertTrue(report.msg, report.msg.contains("userid=user-1"));
        }
    }

    @Test
    public void persistedUploadReadsBackAQuotedFileName() {
        // The path holds quotes and a space, which must survive escaping in toJson and parsing in
        // fromJson.
        String path = "/sdcard/Music/say \"hi\".mp3";
        PersistedUpload read = new PersistedUpload();
        read.fromJson(new PersistedUpload("bucket", "dir/file.bin", path, "U0", 100 * 1024).toJson());
        assertEquals(path, read.getFile());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads until end of stream, which for a request body comes after the body's last byte.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
