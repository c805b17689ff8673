/*
 * Plain holder for what a token request returns. It carries the token, the bs2 name and bucket,
 * the full bs2 URL, and the resource's name, file type and id, each exposed through a getter and
 * setter.
 */
package com.alrelix.grouputil_core.file.download.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 获取token返回信息
 */
@DontProguardClass
public class DownloadUrlInfo {
    private String token;
    // bs2文件名
    private String bs2Name;
    //bucket
    private String bucketName;
    private String resName;
    //bs2文件完整url
    private String bs2Url;
    /**
     * Boxed, so it stays null when the response leaves it out, whereas resId is a primitive and
     * reads as 0 in that case.
     */
    private Integer fileType;
    private long resId;

    public String getBs2Url() {
        return bs2Url;
    }

    public void setBs2Url(String bs2Url) {
        this.bs2Url = bs2Url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBs2Name() {
        return bs2Name;
    }

    public void setBs2Name(String bs2Name) {
        this.bs2Name = bs2Name;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    /**
     * Returns the boxed value as is; unboxing it into an int when it is null throws
     * NullPointerException.
     */
    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }
}
