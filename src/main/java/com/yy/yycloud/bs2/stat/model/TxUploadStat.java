package com.yy.yycloud.bs2.stat.model;

/**
 * Each declared field is sent by reflection under its lower-cased name, so renaming a field
 * changes the key that is reported.
 */
public class TxUploadStat {
    public String bucket;
    public Long fileSize;
    public Long startTime;
    public Long endTime;
    public String key;
    public String fileName;
    public String uploadId;
    public Integer priority;
    public Long costTime;
    public Integer state;
    public Integer retryMode;
    public Integer sliceCount;
    public Integer partCount;
    public Integer threadCount;
    public Long waitTime;
    public Long queueTime;
    public Integer networkType;
    public Long partSize;
    public Integer retryCount;
    public Long readTime;
    public Long writeTime;
    public Long bytesSent;
    public Long bytesTotal;
    public Long errorCode;
    public Integer httpStatus;
    public String errorMessage;
};
