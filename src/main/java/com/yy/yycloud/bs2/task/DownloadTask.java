/*
 * Holds one download's target, temp path, listeners, pause or cancel state and progress, and is
 * the object shared between the caller's thread and its DownloadWorker. Callers set the target and
 * save path, add listeners and call start, which hands the task to TaskManager. The worker reads
 * the host, key and temp path, writes back the error code, message, progress and timing, and polls
 * state between buffers to honour pause and cancel. Accessors are synchronized on the task;
 * addListener and the two notify methods are not.
 */
package com.yy.yycloud.bs2.task;

import com.yy.yycloud.bs2.TransferState.ResultCode;
import com.yy.yycloud.bs2.transfer.Transfer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
 * 下载任务：保存下载目标、状态与进度，并向监听者分发事件
 */
public class DownloadTask implements Transfer {

    private String host;
    private String objectKey;
    private String url;
    private String savePath;

    private String signature;

    private Set<TransferListener> listeners = new HashSet<>();
    private String errorMessage;
    private int errorCode;
    private DownloadWorker worker ;
    // 1: 已启动, 2: 暂停, 4: 取消
    private int    state;
    /**
     * retryCount, startTime and fileSize are filled by DownloadWorker with the attempt number, the
     * latest DNS lookup duration and the whole run's elapsed milliseconds.
     */
    private Integer retryCount;

    private long startTime;
    private long fileSize;

    private ProgressInfo progress;

    public DownloadTask() {
        this.errorMessage ="";
        this.errorCode= ResultCode.UNKNOWN_ERROR;
        // Each task creates its own worker, which getWorker returns, and the worker keeps a
        // back-reference to this task.
        this.worker = new DownloadWorker(this);
        this.progress =  new ProgressInfo(0,1);
    }

    @Override
    public synchronized int setTarget(String host, String objectKey) {
        int errorCode = ResultCode.OK;
        if (host == null  || objectKey == null) {
            errorCode = ResultCode.INVALID_PARAM;
        } else {
            this.host = host;
            this.objectKey = objectKey;
            DiskCache diskCache = new DiskCache();
            // url actually holds the local temp-file path that DiskCache derives from
            // "://host/objectKey"; DownloadWorker reads it as tmpPath, and onFinish passes it to
            // listeners.
            this.url = diskCache.getTempPath("://"+this.host+"/" + this.objectKey );
            errorCode = ResultCode.SUCCESS;
        }
        return errorCode;
    }

    public synchronized String getHost() {
        return host;
    }

    public synchronized String getObjectKey() {
        return objectKey;
    }

    @Override
    public synchronized int setSavePath(String savePath) {
        int errorCode = ResultCode.OK;
        if (savePath == null) {
            errorCode = ResultCode.INVALID_PARAM;
        } else {
            this.savePath = savePath;
            errorCode = ResultCode.OK;
        }
        return errorCode;
    }


    public synchronized String getSavePath() {
        return savePath;
    }

    @Override
    public synchronized int start() {
        int errorCode;
        // host is non-null only after a successful setTarget, so this check also guarantees that
        // objectKey and url are set.
        if (host == null) {
            errorCode = ResultCode.INVALID_PARAM;
        } else {
            // Setting state 1 clears an earlier pause or cancel; otherwise the worker's write loop
            // would stop at its first buffer.
            state = 1;
            errorCode = TaskManager.getInstance().submit(this);
        }

        return errorCode;
    }

    @Override
    public synchronized int pause() {
        // pause and cancel only record the state. The running worker sees it after its next read
        // and returns PAUSED or CANCELLED, and a cancel also deletes the temp file.
        state = 2;
        return ResultCode.SUCCESS;
    }

    @Override
    public synchronized int cancel() {
        state = 4;
        return ResultCode.SUCCESS;
    }

    public synchronized  String getUrl() {
        return url;
    }

    @Override
    public int addListener(TransferListener listener) {
        // Listeners are kept in a HashSet, so adding the same listener twice returns UNKNOWN_ERROR
        // and it is still notified only once.
        if (listeners.add(listener)) {
            return ResultCode.SUCCESS;
        }

        return ResultCode.UNKNOWN_ERROR;
    }

    public synchronized DownloadWorker getWorker() {
        return worker;
    }

    public synchronized int getState() {
        return state;
    }

    public void notifyProgress(float percent, long total, long offset) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            TransferListener listener = (TransferListener) it.next();
            listener.onProgress(this,percent,total,offset);
        }
    }

    // what: 1 开始, 2 完成, -1 出错
    public void notifyListeners(int what,int errorCode) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            TransferListener listener = (TransferListener) it.next();
            // Codes other than 1 and 2, including -1, go to onStateChanged with the given
            // errorCode; code 2 passes the temp path held in url to onFinish.
            switch (what) {
                case 1:
                    listener.onStart(this);
                    break;
                case -1:
                    listener.onStateChanged(this,errorCode);
                    break;
                case 2:
                    listener.onFinish(this,url);
                    break;
                default:
                    listener.onStateChanged(this,errorCode);
                    break;
            }
        }
    }


    public synchronized String getSignature() {
        return signature;
    }

    public synchronized void setSignature(String signature) {
        this.signature = signature;
    }
    protected synchronized void setErrorMessage(String message) {
        this.errorMessage  = message;
    }
    protected synchronized String getErrorMessage() {
        return errorMessage;
    }
    protected synchronized void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    protected synchronized int getErrorCode() {
        return errorCode;
    }
    protected synchronized void updateProgress(long current,long total) {
        progress.setProgress(current);
        progress.setTotal(total);
    }
    protected synchronized long getOffset() {
        return progress.getProgress();
    }

    protected synchronized long getTotal() {
        return progress.getTotal();
    }
    protected synchronized float getPercent() {
        return progress.getPercent();
    }

    public synchronized Integer getRetryCount() {
        return retryCount;
    }

    public synchronized void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }


    public synchronized long getStartTime() {
        return startTime;
    }

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public synchronized long getFileSize() {
        return fileSize;
    }

    public synchronized void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
