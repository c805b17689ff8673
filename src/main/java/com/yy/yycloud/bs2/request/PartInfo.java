/*
 * Mutable record of an offset, an etag and an upload id; the offset is a primitive long, so an
 * unset value reads as 0 rather than null.
 */
package com.yy.yycloud.bs2.request;

public class PartInfo {
    private long offset;
    private String etag;
    private String uploadId;

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }

}
