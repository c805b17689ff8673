/*
 * Request naming a key, bucket and etag plus a starting offset; each setter returns this request
 * so it chains with the BaseRequest setters.
 */
package com.yy.yycloud.bs2.request;

/**
 * 范围请求
 */
public class RangeRequest extends BaseRequest<RangeRequest>{
    private String key;
    private String bucket;
    private String etag;

    /**
     * Boxed so that null means no offset was set, which differs from an explicit offset of 0.
     */
    private Long offset;

    public String getKey() {
        return key;
    }

    public RangeRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    public RangeRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public String getEtag() {
        return etag;
    }

    public RangeRequest setEtag(String etag) {
        this.etag = etag;
        return this;
    }

    public Long getOffset() {
        return offset;
    }

    public RangeRequest setOffset(long offset) {
        this.offset = offset;
        return this;
    }
}
