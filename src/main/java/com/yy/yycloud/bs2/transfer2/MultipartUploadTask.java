/*
 * Runs one upload to the BS2 service, either as a single stream request or as a multipart upload
 * that can resume from an earlier uploadId. doUpload probes whether multipart is allowed, then
 * picks uploadOnce or uploadMultipart. Both paths send their requests through applyOptions, raise
 * progress events on the listener, and close the input stream when they finish. Cancellation is
 * cooperative: cancel() sets a flag that checkInterrupted turns into an InterruptedException at
 * the next step. A TxUploadStat record is filled in along the way and reported once in doUpload's
 * finally block, whether the upload succeeded or not.
 */
package com.yy.yycloud.bs2.transfer2;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.auth.RequestSigner;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.ProgressEventType;
import com.yy.yycloud.bs2.event.ProgressListener;
import com.yy.yycloud.bs2.request.BaseRequest;
import com.yy.yycloud.bs2.request.BucketRequest;
import com.yy.yycloud.bs2.request.NameValue;
import com.yy.yycloud.bs2.request.ObjectRequest;
import com.yy.yycloud.bs2.request.PartInfo;
import com.yy.yycloud.bs2.request.PartRequest;
import com.yy.yycloud.bs2.request.RangeRequest;
import com.yy.yycloud.bs2.request.ResultInfo;
import com.yy.yycloud.bs2.request.SizeInfo;
import com.yy.yycloud.bs2.request.StreamRequest;
import com.yy.yycloud.bs2.stat.StatReporter;
import com.yy.yycloud.bs2.stat.model.TxUploadStat;
import com.yy.yycloud.bs2.transfer.model.UploadResult;
import com.yy.yycloud.bs2.util.BS2Logger;
import com.yy.yycloud.bs2.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

class MultipartUploadTask implements Callable {

    private static BS2Logger logger = BS2Logger.forClass(MultipartUploadTask.class);

    /**
     * Runs the whole upload on the executor thread; the returned Object is the UploadResult from
     * doUpload.
     */
    @Override
    public Object call() throws InterruptedException {
        return doUpload();
    }

    /**
     * Only stores settings, normalizes the block size and seeds the stat record; no request is
     * sent until call().
     */
    public MultipartUploadTask(ServiceApi client, String bucket, String key, String uploadId, InputStream is, File file, long size,
                               Long blockSize, boolean forceOnceUpload, RequestSigner encryption,
                               Integer retryTimes,
                               Integer retryInterval,
                               Integer connectTimeout,
                               Integer readTimeout,
                               Integer writeTimeout,
                               Map<String, String> headers,
                               Map<String, String> parameters,
                               DnsResolver options,
                               ProgressListener listener) {
        this.client = client;
        this.bucket = bucket;
        this.key = key;
        this.uploadId = uploadId;
        this.inputStream = is;
        this.file = file;
        this.size = size;
        this.forceOnceUpload = forceOnceUpload;

        this.encryption = encryption;
        this.retryTimes = retryTimes;
        this.retryInterval = retryInterval;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.headers = headers;
        this.parameters = parameters;
        this.options = options;
        this.listener = listener;

        // A null block size falls back to 512 KiB.
        if (blockSize != null) {
            this.blockSize = blockSize;
        } else {
            this.blockSize = 512 * 1024L;
        }

        // Clamps the block size to 100 KiB to 4 MiB, so 50 KiB becomes 100 KiB and 8 MiB becomes 4
        // MiB; the report below records the clamped value.
        this.blockSize = Math.max(this.blockSize, 100 * 1024L);
        this.blockSize = Math.min(this.blockSize, 4 * 1024 * 1024L);

        // 统计相关
        this.txRequestId = CommonUtils.randomId();

        //创建指标上报对象，各个成员参数根据每个任务的情况填充
        report = new TxUploadStat();

        report.createTime = System.currentTimeMillis();
        report.requestId = txRequestId;
        report.bucket = bucket;
        report.key = key;
        report.uploadId = uploadId;
        report.forceOnceUpload = forceOnceUpload ? 1 : 0;
        report.blockSize = this.blockSize;
        report.retryTimes = retryTimes;
        report.retryInterval = retryInterval;
        report.connectTimeout = connectTimeout;
        report.readTimeout = readTimeout;
        report.writeTimeout = writeTimeout;

        // A size of -1 means the stream length is unknown, and it is reported as null.
        report.size = (size != -1) ? size : null;
        report.partCount = 0;
        report.transferredBytes = 0;

    }


    /**
     * The hashCode prefix tells apart the log lines of tasks that run at the same time.
     */
    private void logInfo(String format, Object... args) {
        logger.info(String.format("[%d] ", hashCode()) + String.format(format, args));
    }


    private void logWarn(String format, Object... args) {
        logger.warn(String.format("[%d] ", hashCode()) + String.format(format, args));
    }

    private Map<String, String> headers;
    private Map<String, String> parameters;
    private RequestSigner encryption;
    private Integer retryTimes;
    private Integer retryInterval;
    private Integer connectTimeout;
    private Integer readTimeout;
    private Integer writeTimeout;
    private DnsResolver options;
    private Long blockSize;
    private ProgressListener listener;
    /**
     * Set by cancel() from another thread and read by checkInterrupted before each step.
     */
    private boolean canceled = false;
    private ServiceApi client;
    private String bucket;
    private String key;
    private String uploadId;
    private InputStream inputStream;
    private File file;

    /**
     * Declared stream length, or -1 when unknown; it picks the upload path and is checked against
     * the bytes actually sent.
     */
    private volatile long size = 0;
    /**
     * Bytes confirmed by the service; on resume it starts at the server's count, not at zero.
     */
    private volatile long bytesTransferred = 0;

    private Transfer.TransferState state = Transfer.TransferState.Waiting;

    /**
     * Resume data handed to the listener; it stays null for stream-only uploads (file == null) and
     * until sendUploadInfo runs.
     */
    private PersistedUpload startEvent = null;

    private BS2ClientException lastException;
    private boolean forceOnceUpload;

    private String txRequestId;

    //上报
    private TxUploadStat report;

    /**
     * The cancel check comes first so that no started event is raised after a cancel.
     */
    private void notifyStarted() throws InterruptedException {
        checkInterrupted();

        this.state = Transfer.TransferState.InProgress;
        this.listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_STARTED_EVENT, bytesTransferred));

    }

    private void sendUploadInfo() throws InterruptedException {
        checkInterrupted();

        if (file != null) {
            // Backslashes are turned into forward slashes so that the persisted path has the same
            // form on every platform.
            this.startEvent = new PersistedUpload(bucket, key, file.getPath().replace("\\", "/"), uploadId, blockSize.longValue());
            this.listener.persistableChanged(this.startEvent);
        }
    }

    private void notifyPartStarted() throws InterruptedException {
        checkInterrupted();

        this.listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_PART_STARTED_EVENT, bytesTransferred));

    }

    private void notifyPartCompleted() throws InterruptedException {
        checkInterrupted();

        this.listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_PART_COMPLETED_EVENT, bytesTransferred));
    }

    private void notifyCompleted() throws InterruptedException {
        checkInterrupted();

        state = Transfer.TransferState.Completed;
        this.listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_COMPLETED_EVENT, bytesTransferred));
    }

    /**
     * An exception raised because of cancel() is reported as a cancel, not as a failure.
     */
    private void notifyFailed() {

        if (isCanceled()) {
            //判断被cancel引发的exception
            this.notifyCanceled();
        } else {
            state = Transfer.TransferState.Failed;
            this.listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_FAILED_EVENT, bytesTransferred));
        }
    }

    private void notifyCanceled() {
        state = Transfer.TransferState.Canceled;
        this.listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_CANCELED_EVENT, bytesTransferred));
    }

    /**
     * Copies the caller's params and headers onto each request, then adds the task's txrequestid
     * header, so every request of this task and its stat record share one id.
     */
    private void applyOptions(BaseRequest<? extends BaseRequest> request) {

        if (this.parameters != null) {
            for (Map.Entry<String, String> param : this.parameters.entrySet()) {
                request.putParam(param.getKey(), param.getValue());
            }
        }
        if (this.headers != null) {
            for (Map.Entry<String, String> msg : this.headers.entrySet()) {
                request.putHeader(msg.getKey(), msg.getValue());
            }
        }

        request.putHeader("txrequestid", txRequestId);

        // A null setting leaves the request's own default in place.
        if (retryTimes != null) {
            request.setRetryCount(retryTimes.intValue());
        }
        if (retryInterval != null) {
            request.setPriority(retryInterval.intValue());
        }
        if (connectTimeout != null) {
            request.setConnectTimeout(connectTimeout.intValue());
        }
        if (readTimeout != null) {
            request.setReadTimeout(readTimeout.intValue());
        }
        if (writeTimeout != null) {
            request.setWriteTimeout(writeTimeout.intValue());
        }


        request.setListener(encryption)
                .setInterceptor(options);

    }

    /**
     * Keeps the last failure as a BS2ClientException, wrapping any other exception type.
     */
    private void recordError(Exception e) {
        if (e instanceof BS2ClientException) {
            lastException = (BS2ClientException) e;
        } else {
            lastException = new BS2ClientException(e.toString(), e);
        }
    }

    // 探测是否强制一次性上传
    public void probeOnceUpload() {

        // When single upload is not forced, this probes with an init request. A 422 status
        // switches to single upload; any other exception is rethrown.
        if (forceOnceUpload == false) {

            // Runs before the path is chosen, including when an uploadId is being resumed.
            try {
                BucketRequest request = new BucketRequest();
                applyOptions(request);
                request.setBucket(bucket).setKey(key);

                // The returned token is not kept; the probe only tells whether an init succeeds.
                if (!client.invoke(request).getToken().isEmpty()) {
                    forceOnceUpload = false;
                }
            } catch (Exception e) {
                if (e instanceof BS2ServiceException && 422 == ((BS2ServiceException) e).getStatusCode()) {
                    forceOnceUpload = true;
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Entry point from call(); every exit path sets endTime and sends the stat report.
     */
    public UploadResult doUpload() throws InterruptedException {

        logInfo("bucket :%s, key :%s, uploadId :%s , size :%d , blockSize :%d, retryTimes : %d, retryInterval : %d, connectTimeout :%d, readTimeout :%d, writeTimeout :%d, forceOnceUpload : %b",
                bucket, key, uploadId, size, this.blockSize, retryTimes, retryInterval, connectTimeout,
                readTimeout, writeTimeout, forceOnceUpload);

        try {
            report.startTime = System.currentTimeMillis();
            probeOnceUpload();
            logInfo("forceOnceUpload:%b", forceOnceUpload);

            //文件不大于分片大小，只能使用非分片上传
            if ((uploadId == null && (size != -1 && size <= blockSize)) || forceOnceUpload) {
                // Single upload is used when forced, or for a new upload whose known size fits one
                // block, for example 300 KiB with 512 KiB blocks; an unknown size (-1) always goes
                // multipart unless forced.
                return uploadOnce();
            } else {
                return uploadMultipart();
            }
        } catch (InterruptedException ie) {
            // InterruptedException comes from checkInterrupted after cancel(); it is marked in the
            // report and rethrown so the future carries it.
            logWarn("uploadcallable canceled, e :%s", ie.toString());
            //上报
            report.canceled = 1;
            notifyCanceled();
            throw ie;
        } catch (Exception e) {
            // Any other failure is recorded and reported as failed, or as canceled if the flag was
            // set by then.
            logWarn("uploadcallable throws exception, e :%s", e.toString());

            //上报
            report.errorMessage = CommonUtils.stackTraceToString(e);

            recordError(e);
            notifyFailed();
            throw e;
        } finally {
            // 指标上报
            report.endTime = System.currentTimeMillis();
            // Runs after both success and failure, so every task reports exactly once.
            StatReporter.reportTxUploadStat(report);
        }

    }

    /**
     * Sends the whole stream in one StreamRequest; the returned offset is taken as the byte count.
     */
    private UploadResult uploadOnce() throws InterruptedException {

        notifyStarted();
        logInfo("once upload starts");
        checkInterrupted();

        //一次性上传的指标埋点
        report.onceUploadTime = System.currentTimeMillis();
        PartInfo partinfo;
        StreamRequest uploadOnceRequest;
        try {
            uploadOnceRequest = new StreamRequest();
            applyOptions(uploadOnceRequest);
            // Stream, object, part and range requests take the bucket as key and the object key as
            // bucket, as HttpTransferClient reads them; only BucketRequest has them the plain way.
            uploadOnceRequest.setKey(bucket).setBucket(key).setStream(this.inputStream).setLength(this.size);
            partinfo = client.invoke(uploadOnceRequest);

            logInfo("once upload complete, etag :%s, bytesTransfered :%d", partinfo.getEtag(), partinfo.getOffset());

            bytesTransferred += partinfo.getOffset();

            report.partCount = 1;
            report.transferredBytes = bytesTransferred;

            notifyCompleted();

        } finally {
            try {
                // The stream is closed whether or not the request succeeded.
                inputStream.close();
            } catch (IOException e) {
                logger.warn("close uploadOnceRequest inputStream exception %s, uploadId: %d", e.toString(), uploadId);
                throw new BS2ClientException(e.toString(), e);
            }
        }

        UploadResult uploadResult = new UploadResult();
        uploadResult.setEtag(partinfo.getEtag());
        // The uploadId comes from the service response, not from this task's field.
        uploadResult.setUploadId(partinfo.getUploadId());
        return uploadResult;
    }

    /**
     * Either resumes an earlier upload or starts a new one, skips the bytes already uploaded,
     * sends parts until the stream is exhausted, checks the total against size, then completes the
     * upload.
     */
    private UploadResult uploadMultipart() throws InterruptedException {
        int partNumber;

        notifyStarted();
        //判断上传类型，如果uploadId不为null，是断点续传，否则是新传。
        if (uploadId != null) {

            // On resume the persisted info is sent first, with the caller's uploadId, before the
            // server is queried.
            sendUploadInfo();

            logInfo("upload is continue upload, get last part");
            checkInterrupted();

            report.getLastPartTime = System.currentTimeMillis();

            // 获取已续传的分片上传信息
            ObjectRequest request = new ObjectRequest();
            applyOptions(request);
            request.setKey(bucket).setBucket(key).setRegion(uploadId);
            // The response's name is the uploadId, its code is the last stored part number, and
            // its size is the number of bytes already stored.
            ResultInfo result = client.invoke(request);
            uploadId = result.getName();
            // Example: if the last stored part is 1 and 1 MiB is stored, sending resumes at part 2
            // after skipping 1 MiB of the stream.
            partNumber = result.getCode() + 1; // 下一片的编号
            bytesTransferred = result.getSize(); // 已上传字节

            logInfo(String.format("get last part succ, uploadId %s, partnumber %s, bytesCompleted %d", uploadId, partNumber, bytesTransferred));

            report.resumePartNumber = partNumber;
            report.resumeBytes = bytesTransferred;
            report.partCount = partNumber;
            report.transferredBytes = bytesTransferred;

        } else {

            logInfo("uploadtype is new, init multipart upload");
            checkInterrupted();

            report.initUploadTime = System.currentTimeMillis();

            //启动分片上传, 获取uploadId
            BucketRequest request = new BucketRequest();
            applyOptions(request);
            request.setBucket(bucket).setKey(key);

            // A new upload starts at part 0, and its resume info can only be sent once this id
            // exists.
            uploadId = client.invoke(request).getToken();

            partNumber = 0;
            logInfo("init multipart upload succ, uploadId %s", uploadId);

            // 记录断点续传状态
            sendUploadInfo();
        }

        report.uploadId = uploadId;

        // 定位到断点上传的开始部分，跳过前面断点已上传的部分
        if (bytesTransferred > 0) {
            try {
                // The stream must start at the beginning of the data; a short skip means the
                // stream cannot line up with the stored bytes, so the upload stops.
                if (inputStream.skip(bytesTransferred) != bytesTransferred) {
                    throw new BS2ClientException("continue upload , unable to seek to last position");
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new BS2ClientException(e.toString(), e);
            }
        }
        //计算分片上传的耗时
        report.uploadPartsTime = System.currentTimeMillis();

        // multi part upload
        try {
            // Example with a 1 MiB stream and 512 KiB blocks: part 0 and part 1 each return 512
            // KiB, then part 2 returns 0 and the loop ends with partNumber 2.
            while (true) {
                notifyPartStarted();

                logInfo("upload part, partSize :%d,  partNumber: %d", this.blockSize, partNumber);

                checkInterrupted();

                PartRequest partRequest = new PartRequest();
                applyOptions(partRequest);
                // The length is an upper limit per part; the size in the response is what was
                // actually read and sent.
                partRequest.setKey(bucket).setBucket(key).setRegion(uploadId)
                        .setPartNumber(partNumber).setLength(this.blockSize).setStream(this.inputStream);

                SizeInfo partResult = client.invoke(partRequest);

                logInfo("multipart upload succ , bytesTransfered: %d", partResult.getSize());

                bytesTransferred += partResult.getSize();

                notifyPartCompleted();

                // The part that finds end of stream is still sent and returns size 0; only then
                // does the loop stop.
                if (partResult.getSize() == 0L) {
                    // 表示读到文件尾
                    break;
                }

                partNumber++;
                report.partCount = partNumber;
                report.transferredBytes = bytesTransferred;

                // 不允许文件读不到eof, 或者文件大小与参数不一致
                if (size != -1L && bytesTransferred > size) {
                    // Stops early once the stream yields more bytes than the declared size.
                    throw new BS2ClientException("input stream size not equals to size param");
                }
            }
        } finally {
            try {
                // The stream is closed however the loop ends.
                inputStream.close();
            } catch (IOException e) {
                logger.warn("close uploadPartRequest inputStream exception %s, uploadId: %d", e.toString(), uploadId);
                throw new BS2ClientException(e.toString(), e);
            }
        }

        //文件为空不支持
        // 文件大小与size参数不一致
        if (bytesTransferred == 0L) {
            // An empty stream is rejected, and a known size must match the total exactly.
            throw new BS2ClientException("input stream is empty");
        } else if (size != -1L && bytesTransferred != size) {
            throw new BS2ClientException("input stream size not equals to size param");
        }

        logInfo("complete multipart upload , bytesCompleted: %d", bytesTransferred);

        checkInterrupted();
        report.completeUploadTime = System.currentTimeMillis();

        //complete全部分片上传
        RangeRequest rangeRequest = new RangeRequest();
        applyOptions(rangeRequest);
        // The offset is partNumber, which counts the non-empty parts when numbering starts at 0;
        // in the 1 MiB example it is 2.
        rangeRequest.setKey(bucket).setBucket(key).setEtag(uploadId).setOffset((long) partNumber);

        NameValue fileInfo = client.invoke(rangeRequest);

        logInfo("complete multipart upload upload succ , etag %s", fileInfo.getName());

        notifyCompleted();

        UploadResult uploadResult = new UploadResult();
        uploadResult.setEtag(fileInfo.getName());
        // The name in the response is the etag and the value is the uploadId.
        uploadResult.setUploadId(fileInfo.getValue());
        return uploadResult;
    }

    /**
     * Only sets the flag, so a request already in flight finishes before the next check throws; it
     * returns the resume info, which may be null.
     */
    public PersistedUpload cancel() {
        this.canceled = true;

        return this.startEvent;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Called between steps to turn a cancel into an InterruptedException.
     */
    public void checkInterrupted() throws InterruptedException {
        if (isCanceled()) {
            throw new InterruptedException("upload is interrupted");
        }
    }

}
