package com.yy.yycloud.bs2.transfer.model;

/**
 * Outcome of a finished upload: the object's etag and the download url of the stored object.
 */
public class UploadResult {
    /**
     * Both fields stay null until set.
     */
    private String etag;
    private String uploadId;

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
