package com.alrelix.grouputil.ui.scan.model;

import java.util.Date;

/**
 * A document or archive found on the device (MediaStore files row).
 */
public class LocalFictionInfo {

    private long fileId;
    private String fileName;
    private String filePath;
    private long size;
    private Date modifiedDate;
    private String mimeType;

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
