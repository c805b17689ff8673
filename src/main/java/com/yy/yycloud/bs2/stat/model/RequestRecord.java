package com.yy.yycloud.bs2.stat.model;

/**
 * One HTTP request of a transfer. Like the other stat models, each declared field is reported by
 * StatReporter under its lower-cased name.
 */
public class RequestRecord {
    public String txRequestId;
    public String bcRequestId;
    public String bucket;
    public String key;
    public String objectKey;
    public String host;
    public String ip;
    public String method;
    public String path;
    public String query;
    public String signature;
    /**
     * Numbers are boxed so a value never measured stays null instead of reading as 0.
     */
    public Long size;
    public Long total;
    public Long fileSize;
    public Long startTime;
    public Long endTime;
    public Long resolveCostTime;
    public Long requestCostTime;
    public String httpStatus;
    public String errorCode;
    public String errorMessage;
}
