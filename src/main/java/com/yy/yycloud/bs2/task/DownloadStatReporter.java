/*
 * Turns a DownloadTask into two stat records, a RequestRecord and a ClientStat, and passes each to
 * StatReporter. Fields are filled from the task's getters and the two arguments as assigned below.
 * DownloadWorker calls this only on failure, passing the numeric result code as requestId and the
 * task's error message as sdkVersion.
 */
package com.yy.yycloud.bs2.task;

import com.yy.yycloud.bs2.stat.StatReporter;
import com.yy.yycloud.bs2.stat.model.ClientStat;
import com.yy.yycloud.bs2.stat.model.RequestRecord;

public class DownloadStatReporter {

    /**
     * 上报统计信息
     */
    public static void report(DownloadTask task, String requestId, String sdkVersion) {
        // An empty requestId is replaced by "0"; a null one would throw here.
        if (requestId.isEmpty()) {
            requestId = "0";
        }
        RequestRecord record = new RequestRecord();
        record.total = task.getTotal();
        record.signature = task.getSignature();
        record.host = task.getHost();
        record.objectKey = task.getObjectKey();
        record.method = "GET";
        record.errorCode = requestId;
        record.errorMessage = sdkVersion;
        record.fileSize = task.getFileSize();
        StatReporter.reportRequestStat(record);
        ClientStat clientStat = new ClientStat();
        clientStat.fileSize = task.getTotal();
        clientStat.uploadId = task.getSignature();
        clientStat.deviceId = task.getHost();
        clientStat.bucket = task.getObjectKey();
        clientStat.key = "GET";
        clientStat.requestId = requestId;
        clientStat.sdkVersion = sdkVersion;
        clientStat.partSize = task.getRetryCount();
        clientStat.costTime = task.getStartTime();
        StatReporter.reportClientStat(clientStat);
    }

}
