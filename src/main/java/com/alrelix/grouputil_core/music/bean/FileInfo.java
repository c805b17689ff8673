package com.alrelix.grouputil_core.music.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 曲目对应的文件信息
 */
@DontProguardClass
public class FileInfo implements Serializable {
    /**
     * Boxed like fileType, so an omitted value is null. Unboxing it without a check throws a
     * NullPointerException.
     */
    private Long fileId;
    private String fileName;
    /**
     * Null when the server sends no type, and unlike PhysicalFile.fileType it is not defaulted to
     * 0.
     */
    private Integer fileType;
    private String bs2Url;
    private String picUrl;
    /**
     * Boxed: callers treat a missing duration as 0.
     */
    private Long duration;

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getBs2Url() {
        return bs2Url;
    }

    public void setBs2Url(String bs2Url) {
        this.bs2Url = bs2Url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
