package com.yy.yycloud.bs2.task;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.yy.yycloud.bs2.Bs2Factory;
import com.yy.yycloud.bs2.TransferState.ResultCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A BS2 download that finds part of the object in its temp file asks only for the rest and
 * writes it after the bytes already there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class DownloadWorkerTest {

    private HttpServer server;
    private final byte[] object = new byte[40000];
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < object.length; i++) {
            object[i] = (byte) (i * 13 + 1);
        }
        // The ETag is the quoted SHA-1 hex of the whole object and is sent on every response.
        final String etag = "\"" + sha1(object) + "\"";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " host=" + exchange.getRequestHeaders().getFirst("Host") + " range=" + range);
            exchange.getResponseHeaders().set("ETag", etag);
            // A HEAD gets the length header and no body; a length of -1 tells HttpServer there is
            // none.
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(object.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            // No Range means from 0. "bytes=15000-" gives 15000.
            int from = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (object.length - 1) + "/" + object.length);
            // 206 with Content-Range even when the whole object is sent.
            exchange.sendResponseHeaders(206, object.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(object, from, object.length - from);
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void resumesFromTheTempFileLength() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the cache dir 100000 blocks, all free and available, for StatFs queries.
        ShadowStatFs.registerStats(context.getCacheDir(), 100000, 100000, 100000);
        DownloadTask task = (DownloadTask) Bs2Factory.getInstance().newTransfer(context);
        task.setTarget("bucket", "dir/obj.bin");
        // task.getUrl() is used as the temp file path. It is pre-filled with the first 15000
        // bytes.
        String tmpPath = task.getUrl();
        FileOutputStream partial = new FileOutputStream(tmpPath);
        partial.write(object, 0, 15000);
        partial.close();

        DownloadWorker worker = task.getWorker();
        // tmpPath is private and is set by reflection, so the worker uses the file written above.
        Field tmp = DownloadWorker.class.getDeclaredField("tmpPath");
        tmp.setAccessible(true);
        tmp.set(worker, tmpPath);
        // The URL points at the local server while the host argument travels in the Host header,
        // as the assert below checks.
        int code = worker.download("http://127.0.0.1:" + server.getAddress().getPort() + "/dir/obj.bin",
                "bucket.download.storage.example", "token");

        assertEquals(ResultCode.SUCCESS, code);
        // Index 1: the GET is the second request the server sees, and it asks only from byte
        // 15000.
        assertEquals("GET /dir/obj.bin host=bucket.download.storage.example range=bytes=15000-", requests.get(1));
        // 15000 bytes kept plus 25000 appended must equal the whole object.
        assertArrayEquals(object, Files.readAllBytes(Paths.get(tmpPath)));
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
