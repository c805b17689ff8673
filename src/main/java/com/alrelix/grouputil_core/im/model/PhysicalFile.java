package com.alrelix.grouputil_core.im.model;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One stored file behind a logical resource, stored through LitePal in the physicalfile table.
 * bs2Url may hold several comma-separated urls for BT and magnet resources; fileSize is in bytes
 * and duration in seconds, and both are null when the server sends none.
 */
@DontProguardClass
public class PhysicalFile extends DbManager<PhysicalFile> implements Serializable {
    /**
     * LitePal maps each field to a physicalfile column of the same name, so renaming a field
     * renames the column.
     */
    private String fileName;
    private int fileType;
    /**
     * Boxed so that an omitted size stays null rather than 0. Check for null before unboxing, or a
     * NullPointerException follows.
     */
    private Long fileSize;
    private Long duration;
    /**
     * Split this on commas to get every url; a single url contains no comma.
     */
    private String bs2Url;
    private String picUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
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
}
