package com.alrelix.grouputil_core.file.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.AccountStoreImpl;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_core.group.GroupApiService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.GroupResourceManager2;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yy.yycloud.bs2.conf.HostConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Downloads public resources through the registered core from a local server that answers the
 * web's resource info and download url and stands in for the bs2 download host (reached as an
 * HTTP proxy): a pause in the middle of the body, a resume that asks for the rest with a Range
 * header, and a failed download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadCoreImplTest {
    private HttpServer server;
    private ProxySelector oldProxySelector;
    private final byte[] content = new byte[300 * 1024];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch headSent = new CountDownLatch(1);
    private final CountDownLatch restGate = new CountDownLatch(1);
    private DownloadCore core;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        BasicConfig.INSTANCE.setDownloadDir("gu-download");
        LitePal.initialize(app);
        Connector.closeDatabase();
        NetworkSettings.setOnlyWifiUploadDownload(false);
        new Random(3).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        oldProxySelector = ProxySelector.getDefault();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost().endsWith(HostConfig.getDownloadHost()) ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        UriConfig.webUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        MyOkHttp.init(app);
        // As CoreRegistrar registers them.
        CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
        CoreManager.registerCore(GroupResourceService.class, GroupResourceManager2.class);
        CoreManager.registerCore(GroupMemberService.class, GroupApiService.class);
        CoreManager.registerCore(DownloadCore.class, DownloadCoreImpl.class);
        // A signed-in user: the web calls carry this token header.
        CoreManager.getCore(AccountStore.class).setBusiToken("busi-1");
        core = CoreManager.getCore(DownloadCore.class);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(oldProxySelector);
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/resource/getResourceInfo") || path.endsWith("/resource/getDownloadUrl")) {
            String resId = new String(readAll(ex.getRequestBody()), "UTF-8").replaceAll(".*resId=(\\d+).*", "$1");
            String reply = path.endsWith("/getResourceInfo")
                    ? "{\"code\":\"0\",\"data\":{\"resId\":" + resId + ",\"groupId\":9,\"viewType\":1,\"fileType\":5,\"resName\":\"song\"}}"
                    : "{\"code\":0,\"data\":{\"bucketName\":\"dlbucket\",\"bs2Name\":\"" + (resId.equals("42") ? "song" : "gone")
                    + ".mp3\",\"token\":\"dtok\",\"resName\":\"song\",\"fileType\":5}}";
            byte[] bytes = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (!"dlbucket.download.storage.example".equals(host) || !path.equals("/song.mp3")
                || !"dtok".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
        ex.getResponseHeaders().add("ETag", "etag-7");
        ex.sendResponseHeaders(from == 0 ? 200 : 206, content.length - from);
        OutputStream out = ex.getResponseBody();
        try {
            if (from == 0) {
                // The first answer stops after 64 KB until the test has paused the download.
                out.write(content, 0, 64 * 1024);
                out.flush();
                headSent.countDown();
                restGate.await(20, TimeUnit.SECONDS);
                out.write(content, 64 * 1024, content.length - 64 * 1024);
            } else {
                out.write(content, from, content.length - from);
            }
        } catch (IOException | InterruptedException ignored) {
            // the paused client hangs up
        }
        ex.close();
    }

    @Test
    public void downloadPausedMidwayResumesWithRangeAndCompletes() throws Exception {
        Recorder listener = new Recorder();
        DownloadMission mission = DownloadMission.downloadPublicRes(42L, true);
        core.download(app(), mission, listener);
        assertTrue(headSent.await(20, TimeUnit.SECONDS));
        assertTrue(listener.progress.await(20, TimeUnit.SECONDS));
        assertEquals(DownloadUiStatus.downloading, mission.getUiStatus());

        assertTrue(core.pause(mission.getId()));
        restGate.countDown();
        waitFor(mission, DownloadUiStatus.paused);
        long kept = new File(mission.getFilePath()).length();
        assertTrue("kept " + kept, kept > 0 && kept < content.length);

        assertTrue(core.resume(app(), mission.getId(), listener));
        assertTrue(listener.completed.await(20, TimeUnit.SECONDS));
        assertEquals("bytes=" + kept + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(new File(mission.getFilePath()).toPath()));
        assertEquals(DownloadUiStatus.downloaded, mission.getUiStatus());
        assertTrue(DownloadMission.where("id = ?", "" + mission.getId()).find(DownloadMission.class).get(0).isDownloaded());
    }

    @Test
    public void downloadOfMissingObjectFails() throws Exception {
        Recorder listener = new Recorder();
        DownloadMission mission = DownloadMission.downloadPublicRes(43L, true);
        core.download(app(), mission, listener);
        waitFor(mission, DownloadUiStatus.fail);
        assertEquals(-555, listener.errorCode);
        assertEquals("服务器返回404", listener.errorMsg);
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Until the mission shows the status and its runnable has ended.
     */
    private void waitFor(DownloadMission mission, DownloadUiStatus status) throws InterruptedException {
        for (int i = 0; i < 400 && (mission.getUiStatus() != status || core.getDownloadingMissionNum() > 0); i++) {
            Thread.sleep(50);
        }
        assertEquals(status, mission.getUiStatus());
        assertEquals(0, core.getDownloadingMissionNum());
    }

    private static class Recorder implements DownloadMissionListener {
        final CountDownLatch progress = new CountDownLatch(1);
        final CountDownLatch completed = new CountDownLatch(1);
        volatile int errorCode;
        volatile String errorMsg;

        @Override
        public void onInit(DownloadMission mission) {
        }

        @Override
        public void onProcess(DownloadMission mission, float percent, long total_len, long current_len) {
            progress.countDown();
        }

        @Override
        public void onError(DownloadMission mission, int code, String msg) {
            errorCode = code;
            errorMsg = msg;
        }

        @Override
        public void onComplete(DownloadMission mission, String file_path) {
            completed.countDown();
        }

        @Override
        public void onStart(DownloadMission mission) {
        }
    }
}
