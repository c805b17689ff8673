/*
 * Plain record describing one upload attempt, sent by StatReporter.reportTxUploadStat, which turns
 * each declared field into a report entry keyed by its lower-cased name.
 */
package com.yy.yycloud.bs2.stat.model;

public class TxUploadStat {
    public String bucket;
    public Long size;
    public Long startTime;
    public Long endTime;
    public String key;
    public String requestId;
    public String uploadId;
    public Integer retryInterval;
    public Long createTime;
    public Integer canceled;
    public Integer forceOnceUpload;
    public Integer resumePartNumber;
    public Integer partCount;
    public Integer retryTimes;
    public Long initUploadTime;
    public Long getLastPartTime;
    public Integer connectTimeout;
    public Long blockSize;
    public Integer readTimeout;
    public Long onceUploadTime;
    public Long uploadPartsTime;
    /**
     * Primitive, so unlike the boxed fields it is never null and is reported as 0 when unset.
     */
    public long transferredBytes;
    public Long resumeBytes;
    public Long completeUploadTime;
    public Integer writeTimeout;
    public String errorMessage;
};
