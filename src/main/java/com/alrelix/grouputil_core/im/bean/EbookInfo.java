package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Body of an ebook share message (MSG_TYPE_E_BOOK); fileSize is in bytes.
 */
@DontProguardClass
public class EbookInfo extends BaseInfo {
    private long resId;
    private String fileName;
    /**
     * Kept apart from fileName; nothing here checks that the two agree.
     */
    private String txtSuffix;
    /**
     * A long, so files over 2 GiB (more than 2147483647 bytes) still fit.
     */
    private long fileSize;
    private String coverUrl;
    /**
     * Plain text as received; this class never parses or validates it.
     */
    private String uploadDate;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTxtSuffix() {
        return txtSuffix;
    }

    public void setTxtSuffix(String txtSuffix) {
        this.txtSuffix = txtSuffix;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }
}
