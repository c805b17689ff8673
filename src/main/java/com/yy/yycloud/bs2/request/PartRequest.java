/*
 * Request for one part of an object, naming key, bucket and region plus a part number, an input
 * stream and a length; setters return the request so they chain with the BaseRequest ones.
 */
package com.yy.yycloud.bs2.request;

import java.io.InputStream;

/**
 * 分片请求
 */
public class PartRequest extends BaseRequest<PartRequest> {


    private String key;
    private String bucket;
    private String region;
    /**
     * Boxed, so it is null until setPartNumber is called; the setter accepts any int without a
     * range check.
     */
    private Integer partNumber;
    /**
     * Holds the caller's stream as given; nothing here reads or closes it.
     */
    private InputStream stream;

    private Long length;

    public String getKey() { return key; }

    public PartRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public String getBucket() { return bucket; }

    public PartRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public String getRegion() { return region; }

    public PartRequest setRegion(String region) {
        this.region = region;
        return this;
    }

    public Integer getPartNumber() { return partNumber; }

    public PartRequest setPartNumber(int partNumber) {
        this.partNumber = partNumber;
        return this;
    }

    public InputStream getStream() { return stream; }

    public PartRequest setStream(InputStream stream) {
        this.stream = stream;
        return this;
    }

    public Long getLength() {
        return length;
    }

    public PartRequest setLength(long length) {
        this.length = length;
        return this;
    }

}
