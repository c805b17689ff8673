/*
 * Validates upload requests on the caller's thread, turns each one into a MultipartUploadTask that
 * shares one ServiceApi client, and submits it to the executor. It returns an UploadResultFuture
 * wrapping the task and its Future. resume rebuilds an UploadRequest from a PersistedUpload and
 * follows the same path with the stored upload id, while upload without an id passes null. Invalid
 * input therefore fails with an exception before anything is queued.
 */
package com.yy.yycloud.bs2.transfer2;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.auth.RequestSigner;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.event.ProgressListener;
import com.yy.yycloud.bs2.request.TransferRequest;
import com.yy.yycloud.bs2.request.UploadRequest;
import com.yy.yycloud.bs2.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs every upload as a task on the executor; the default constructors use a fixed pool of 10
 * daemon threads.
 */
public class TransferManager {

    /**
     * Daemon threads do not keep the JVM alive, so uploads still running when the application
     * exits are cut off.
     */
    private static final ThreadFactory DAEMON_THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }
    };

    /**
     * Created once per manager from the constructor's signer and resolver, and shared by every
     * task it submits.
     */
    private ServiceApi api;
    private ExecutorService executor;

    /**
     * Passes no signer and no resolver; both reach the client as null.
     */
    public TransferManager() {
        this(null, null, Executors.newFixedThreadPool(10, DAEMON_THREADS));
    }

    public TransferManager(RequestSigner signer, DnsResolver resolver) {
        this(signer, resolver, Executors.newFixedThreadPool(10, DAEMON_THREADS));
    }

    public TransferManager(RequestSigner signer, DnsResolver resolver, ExecutorService executor) {
        CommonUtils.checkNotNull(executor, "executor is not setted");
        api = new HttpTransferClient(signer, resolver);
        this.executor = executor;
    }

    public Upload upload(UploadRequest request, String uploadId) {
        String bucket = request.getKey();
        String key = request.getBucket();
        InputStream stream = request.getStream();
        Long offset = request.getOffset();
        File file = request.getFile();
        boolean isCancelled = request.isCancelled();
        RequestSigner signer = request.getListener();
        ProgressListener listener = request.getEventType();

        CommonUtils.checkNotNull(bucket, "bucketname is not setted");
        CommonUtils.checkNotNull(key, "keyname is not setted");
        CommonUtils.checkNotNull(listener, "progressListener is not setted");

        CommonUtils.checkNotEmpty(bucket, "bucketname can't be empty string");
        // When isCancelled is true an empty key is accepted, and a stream upload must state its
        // size.
        if (!isCancelled) {
            CommonUtils.checkNotEmpty(key, "keyname can't be empty string");
        }
        // Exactly one source is allowed: giving both a file and a stream, or neither, is rejected.
        if ((file != null && stream != null) ||
                (file == null && stream == null)) {
            throw new IllegalArgumentException("input stream or file param invalid");
        }

        // For a file the size always comes from file.length() and overrides any offset on the
        // request; a missing file also has length 0, so it fails the size check before
        // FileInputStream is tried.
        if (file != null) {
            offset = file.length();
            CommonUtils.checkNonZero(offset, "size can't be 0");
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new BS2ClientException(e.toString(), e);
            }
            CommonUtils.checkNotNull(stream, "file input stream is null");
        } else if (stream != null) {
            if (isCancelled) {
                CommonUtils.checkNotNull(offset, "size is not setted");
            }
            // An unknown stream size is encoded as -1; a known size must be non-zero.
            if (offset == null) {
                offset = -1L;
            } else {
                CommonUtils.checkNonZero(offset, "size can't be 0");
            }
        }

        Long partSize = request.getLength();
        Integer connectTimeoutMillis = request.getConnectTimeout();
        Integer socketTimeoutMillis = request.getReadTimeout();
        Integer writeTimeoutMillis = request.getWriteTimeout();
        Integer maxRetryCount = request.getRetryCount();
        Integer priority = request.getPriority();
        // Headers and params are copied so later changes to the request's maps don't reach the
        // queued task; a null map stays null.
        Map<String, String> headermap = CommonUtils.copyMap(request.getHeaders());
        Map<String, String> paramsmap = CommonUtils.copyMap(request.getParams());
        DnsResolver resolver = request.getInterceptor();
        MultipartUploadTask task = new MultipartUploadTask(api, bucket, key, uploadId, stream, file,
                offset, partSize, isCancelled, signer, maxRetryCount,
                priority, connectTimeoutMillis, socketTimeoutMillis,
                writeTimeoutMillis, headermap, paramsmap, resolver, listener);
        // From here the task runs on a pool thread, and this method returns at once.
        Future future = executor.submit(task);
        return new UploadResultFuture(future, task);
    }

    /**
     * Starts with a null upload id, whereas resume passes the persisted one; only this overload
     * checks the request itself for null.
     */
    public Upload upload(UploadRequest request) {
        CommonUtils.checkNotNull(request, "request is null");
        return upload(request, null);
    }

    /**
     * The stored part size is passed as the request length, which upload reads back as the part
     * size. The upload always restarts from the persisted file path, so that file must still exist
     * with a non-zero length.
     */
    public Upload resume(TransferRequest request) {
        CommonUtils.checkNotNull(request, "request is null");
        PersistedUpload upload = request.getTransferMode();
        CommonUtils.checkNotNull(upload, "persist upload is null");

        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.setKey(upload.getBucket()).setBucket(upload.getKey()).setFile(
                new File(upload.getFile())).setLength(upload.getPartSize()).setListener(
                request.getListener()).setEventType(request.getEventType()).setInterceptor(
                request.getInterceptor());
        // Optional settings are copied only when set, so any UploadRequest default is left in
        // place for the rest.
        if (request.getConnectTimeout() != null) {
            uploadRequest.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() != null) {
            uploadRequest.setReadTimeout(request.getReadTimeout());
        }
        if (request.getWriteTimeout() != null) {
            uploadRequest.setWriteTimeout(request.getWriteTimeout());
        }
        if (request.getRetryCount() != null) {
            uploadRequest.setRetryCount(request.getRetryCount());
        }
        if (request.getPriority() != null) {
            uploadRequest.setPriority(request.getPriority());
        }

        if (request.getParams() != null) {
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                uploadRequest.putParam(param.getKey(), param.getValue());
            }
        }

        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                uploadRequest.putHeader(header.getKey() , header.getValue());
            }
        }

        return upload(uploadRequest, upload.getUploadId());
    }

}
