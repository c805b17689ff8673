/*
 * Robolectric tests that run whole uploads through the UploadCoreImpl fetched from CoreManager,
 * against one in-process HTTP server that answers both the web calls and the bs2 storage calls.
 * Setup points the web url and the storage address at that server, registers the account store
 * with a token and the upload core, initializes the core, and writes a 1200 KiB file of seeded
 * random bytes. Each request goes to handle, which routes by path and query, records the call, and
 * keeps the parts and final stored bytes on the current test instance. Tests steer the server
 * through volatile fields, then check the mission's status, the stored bytes, the recorded calls
 * and the row read back through LitePal.
 */
package com.alrelix.grouputil_core.file.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.AccountStoreImpl;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadDbStatus;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadMissionFailType;
import com.alrelix.grouputil_core.file.upload.enums.UploadUiStatus;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Uploads through the registered core against a local web + bs2 server: web init, multipart bs2
 * upload signed with the web's token, web finish; a pause in the middle of the parts and a resume
 * that goes on from the last stored part; a failed web init that a resume retries; a multipart
 * init refused with 422 that falls back to one upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadCoreImplTest {
    /**
     * One server for the class: the registered core (and its bs2 client) outlives a test method.
     */
    private static HttpServer server;
    /**
     * This is the running test. The server's single handler reads it on every request, so each
     * test's fields collect only that test's traffic although the server is shared. It is volatile
     * because the server's pool threads read it.
     */
    private static volatile UploadCoreImplTest current;
    /**
     * It is synchronized because server threads add to it while the test thread reads it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> preUploadParams = new HashMap<>();
    private final Map<String, String> finishParams = new HashMap<>();
    /**
     * Sorted by part number, so lastKey is the highest part, and joining the values in order
     * rebuilds the file.
     */
    private final TreeMap<Integer, byte[]> parts = new TreeMap<>();
    /**
     * Holds what bs2 ends up with: the joined parts after the multipart complete call, or the body
     * of the single PUT.
     */
    private volatile byte[] stored;
    /**
     * 0 lets preUpload succeed, and any other value is sent back as its error code.
     */
    private volatile int preUploadCode = 0;
    private volatile boolean onceOnly;
    /**
     * When set, the request for part 1 blocks on it, so the test can pause the mission while that
     * part is in flight.
     */
    private volatile CountDownLatch partOneGate;
    /**
     * Counted down when part 1 arrives, telling the test the upload is in the middle of its parts.
     */
    private final CountDownLatch partOneArrived = new CountDownLatch(1);

    private UploadCoreImpl core;
    private byte[] content;
    private File file;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        LitePal.initialize(app);
        Connector.closeDatabase();
        // Uploads are allowed on any network, not only wifi.
        NetworkSettings.setOnlyWifiUploadDownload(false);
        MyOkHttp.init(app);
        current = this;
        if (server == null) {
            // Port 0 lets the system pick a free port. The handler calls through current, not a
            // captured instance, because this lambda is made once and serves every later test.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> current.handle(ex));
            // A cached pool lets part 1 block on its gate while other requests are still served.
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
        }
        final String hostPort = "127.0.0.1:" + server.getAddress().getPort();
        UriConfig.webUrl = "http://" + hostPort + "/";

        // As CoreRegistrar registers them.
        CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
        CoreManager.registerCore(IUploadManager.class, UploadCoreImpl.class);
        // A signed-in user: the web calls carry this token header.
        CoreManager.getCore(AccountStore.class).setBusiToken("busi-1");
        core = (UploadCoreImpl) CoreManager.getCore(IUploadManager.class);
        // As the backend setting leaves it: the bs2 hosts are sent to this server.
        UriConfig.storageAddress = hostPort;
        core.init(app);

        // 1200 * 1024 = 1228800 bytes. Seed 7 gives the same bytes every run, so a failure can be
        // repeated.
        content = new byte[1200 * 1024];
        new Random(7).nextBytes(content);
        file = new File(app.getCacheDir(), "song.mp3");
        OutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        // The web's base url ends in "/" and its paths start with one: "//app2/service/resource/..".
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        // Only web calls under /resource/ are read as url-encoded forms. bs2 bodies are raw file
        // bytes and are left unparsed.
        Map<String, String> form = path.contains("/resource/") ? parseForm(new String(body, "UTF-8")) : new HashMap<String, String>();
        // Records method, path and raw query, so tests can later search the list for strings such
        // as partnumber= or getlastpart.
        calls.add(ex.getRequestMethod() + " " + path + (query.isEmpty() ? "" : "?" + query));
        int status = 200;
        String reply = "{}";
        if (path.endsWith("/resource/preUpload")) {
            preUploadParams.putAll(form);
            // A nonzero preUploadCode answers with that code and a msg. Otherwise the reply
            // carries resId 77, bucket grpbucket and bs2 name up.mp3, which the token, finish and
            // url checks below expect.
            reply = preUploadCode != 0 ? "{\"code\":" + preUploadCode + ",\"msg\":\"busy\"}"
                    : "{\"code\":0,\"data\":{\"resId\":77,\"bucketName\":\"grpbucket\",\"bs2Name\":\"up.mp3\"}}";
        } else if (path.endsWith("/resource/getBs2Token")) {
            // The token is built from the bucket and name the client sends, so only a client that
            // passes on the preUpload values gets tok-grpbucket-up.mp3.
            reply = "{\"code\":0,\"data\":{\"bs2Token\":\"tok-" + form.get("bucket") + "-" + form.get("bs2Name") + "\"}}";
        } else if (path.endsWith("/resource/finishUpload")) {
            finishParams.putAll(form);
            reply = "{\"code\":0}";
        } else if (!"tok-grpbucket-up.mp3".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            status = 403;
        } else if (onceOnly && query.startsWith("uploads")) {
            status = 422;
        } else if (onceOnly && "PUT".equals(ex.getRequestMethod())) {
            stored = body;
            ex.getResponseHeaders().add("ETag", "etag-1");
        } else if (query.startsWith("uploads")) {
            reply = "{\"zone\":\"zone.example\",\"uploadid\":\"u1\"}";
        } else if (query.startsWith("getlastpart")) {
            long size = 0;
            for (byte[] p : parts.values()) {
                size += p.length;
            }
            // Reports the highest stored part number and the total bytes stored so far. For
            // example, after part 0 of 500 bytes and part 1 of 500 bytes, it gives partnumber 1
            // and currentsize 1000.
            reply = "{\"zone\":\"zone.example\",\"uploadid\":\"u1\",\"partnumber\":" + parts.lastKey() + ",\"currentsize\":" + size + "}";
        } else if (query.contains("partnumber=")) {
            // Takes the digits after partnumber=, so a query holding partnumber=3 gives 3.
            int n = Integer.parseInt(query.replaceAll(".*partnumber=(\\d+).*", "$1"));
            if (n == 1 && partOneGate != null) {
                partOneArrived.countDown();
                await(partOneGate);
            }
            // The part is stored after the gate, so a part held there is still saved once
            // released, even if the client paused meanwhile. A repeated number replaces the
            // earlier body.
            parts.put(n, body);
        } else if (query.startsWith("uploadid=")) {
            // A query starting with uploadid= is the multipart complete call, and it joins the
            // parts in number order into the stored file.
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] p : parts.values()) {
                all.write(p);
            }
            stored = all.toByteArray();
            ex.getResponseHeaders().add("ETag", "etag-1");
        }
        byte[] bytes = reply.getBytes("UTF-8");
        // The content length is the reply's exact byte count, which is 2 for the default "{}".
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @Test
    public void uploadPausedMidwayResumesFromLastPartAndFinishes() throws Exception {
        partOneGate = new CountDownLatch(1);
        Recorder listener = new Recorder();
        UploadMission mission = UploadMission.uploadGroupRes(5L, file.getPath(), null, 9L, 3L,
                UploadViewType.publicFile, UploadFileType.music, "{}", true, null);
        core.upload(app(), mission, listener);
        // Waits up to 20 s for part 1 to reach the server, where it stays held.
        assertTrue(partOneArrived.await(20, TimeUnit.SECONDS));
        assertEquals(UploadUiStatus.uploading, mission.getUiStatus());
        assertTrue(listener.progress > 0);

        // Pauses while part 1 is held. Releasing the gate afterwards lets that request end, so the
        // mission's runnable can finish.
        assertTrue(core.pause(mission.getId()));
        partOneGate.countDown();
        // The resume waits until the paused runnable has ended, so two runs of the mission never
        // overlap.
        waitFor(mission, UploadUiStatus.paused);
        assertTrue(core.resume(app(), mission.getId(), listener));
        assertTrue(listener.finished.await(20, TimeUnit.SECONDS));

        assertEquals(UploadUiStatus.uploaded, mission.getUiStatus());
        // The stored bytes equal the file, so the parts sent before and after the pause join
        // without a gap or an overlap.
        assertArrayEquals(content, stored);
        assertTrue(calls.toString(), calls.toString().contains("getlastpart"));
        // Part 0 was sent only once: the resume asked getlastpart and carried on from there
        // instead of starting over.
        assertEquals(1, count("partnumber=0"));
        assertEquals(md5(content), preUploadParams.get("hash"));
        assertEquals(String.valueOf(content.length), preUploadParams.get("size"));
        assertEquals("77", finishParams.get("resId"));
        // The url is built from the bucket and bs2 name in the preUpload reply.
        assertEquals("http://grpbucket.download.storage.example/up.mp3", listener.url);
        UploadMission row = UploadMission.where("id = ?", "" + mission.getId()).find(UploadMission.class).get(0);
        assertTrue(row.isUploaded());
        assertEquals(UploadDbStatus.sucUploadWeb.getStatus(), (int) row.getUploadStatus());
    }

    @Test
    public void failedWebInitFailsTheMissionAndResumeRetriesIt() throws Exception {
        // preUpload answers with code 1, so the web init fails.
        preUploadCode = 1;
        Recorder listener = new Recorder();
        UploadMission mission = UploadMission.uploadGroupRes(5L, file.getPath(), "a.mp3", 9L, 0L,
                UploadViewType.publicFile, UploadFileType.music, null, true, null);
        core.upload(app(), mission, listener);
        waitFor(mission, UploadUiStatus.fail);
        assertEquals(UploadMissionFailType.initWebFail.getType(), listener.errorNo);
        // No multipart init was sent, because the failure stops the mission before any bs2 call.
        assertFalse(calls.toString().contains("uploads"));
        assertEquals(UploadDbStatus.failInitWeb.getStatus(),
                (int) UploadMission.where("id = ?", "" + mission.getId()).find(UploadMission.class).get(0).getUploadStatus());
        // Each stored code reads back as its own status.
        assertEquals(UploadDbStatus.failAddMissionCaseCalHashFail,
                UploadDbStatus.getEnumFromInt(UploadDbStatus.failAddMissionCaseCalHashFail.getStatus()));

        preUploadCode = 0;
        // Resetting the code lets the resume pass the web init this time.
        assertTrue(core.resume(app(), mission.getId(), listener));
        assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
        assertArrayEquals(content, stored);
        // A second resume of the finished mission returns false.
        assertFalse(core.resume(app(), mission.getId(), listener));
    }

    @Test
    public void multipartRefusedWith422FallsBackToOneUpload() throws Exception {
        onceOnly = true;
        Recorder listener = new Recorder();
        UploadMission mission = UploadMission.uploadGroupRes(5L, file.getPath(), "a.mp3", 9L, 0L,
                UploadViewType.publicFile, UploadFileType.music, null, true, null);
        core.upload(app(), mission, listener);
        assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
        assertArrayEquals(content, stored);
        // No part upload was sent, only the single PUT.
        assertEquals(0, count("partnumber="));
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private int count(String part) {
        int n = 0;
        // The list is copied first, so iterating cannot clash with server threads adding to it.
        for (String call : new ArrayList<>(calls)) {
            if (call.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Until the mission shows the status and its runnable has ended.
     */
    private void waitFor(UploadMission mission, UploadUiStatus status) throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 seconds. The assertions below fail if the time
        // runs out first.
        for (int i = 0; i < 400 && (mission.getUiStatus() != status || core.getUploadingMissionNum() > 0); i++) {
            Thread.sleep(50);
        }
        assertEquals(status, mission.getUiStatus());
        assertEquals(0, core.getUploadingMissionNum());
    }

    private static void await(CountDownLatch latch) {
        try {
            // Waits at most 20 s, so a gate never released cannot hold a server thread for ever.
            // An interrupt just lets the request go on.
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        // Splits on & and then at the first =, decoding both sides. Pairs with no = or with an
        // empty key, such as "=x", are skipped.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(byte[] bytes) throws Exception {
        // %032x pads to 32 hex digits with the leading zeros that BigInteger drops. A digest
        // starting with byte 0x0a would otherwise lose its first 0.
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * Counts progress calls, keeps the last error number and the finished url, and opens finished
     * on onFinished. The fields are volatile because the test thread reads them while uploads run
     * in the background.
     */
    private static class Recorder implements UploadMissionListener {
        final CountDownLatch finished = new CountDownLatch(1);
        volatile int progress;
        volatile int errorNo;
        volatile String url;

        @Override
        public void onProgress(UploadMission mm, float rate, long loaded, long total) {
            progress++;
        }

        @Override
        public void onError(UploadMission mm, int errorNo, String errorMsg) {
            this.errorNo = errorNo;
        }

        @Override
        public void onFinished(UploadMission mm, String completeUrl) {
            url = completeUrl;
            finished.countDown();
        }
    }
}
