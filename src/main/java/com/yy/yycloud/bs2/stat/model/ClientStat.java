/*
 * Plain record of one client-side operation, filled directly through its public fields.
 * StatReporter.reportClientStat sends it by reading every declared field reflectively, so each
 * field's lower-cased name becomes a report key and a null field is reported as null.
 */
package com.yy.yycloud.bs2.stat.model;

public class ClientStat {
    public String appId;         //  客户的appid
    public String appVersion;      //  APP的版本号
    public Long startTime;        //  操作开始的系统时间
    public Long endTime;       // 操作完毕的时间
    public String deviceId;         //  手机设备的id
    public String endpoint;           // bs2服务的地址
    public String bucket;
    public String key;
    public String uploadId;            // 上传的id
    public Long fileSize;               //   文件大小
    public String fileName;               //  本地的文件名
    public String errorCode;          //  错误码
    public Long costTime;         // 操作的耗时
    public String errorMessage;
    public String sdkVersion;        //  sdk的版本号
    public Integer partSize;                 //  分片大小
    public Integer partCount;        //  分片数量
    public Integer threadCount;          //  线程数
    public Integer networkType;         //  网络类型
    public Integer retryCount;         // 重试的次数
    public Integer httpStatus;
    public String requestId;
};
