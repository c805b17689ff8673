/*
 * Request that carries an input stream together with the key and bucket it targets; the setters
 * return this request so they chain.
 */
package com.yy.yycloud.bs2.request;

import java.io.InputStream;

/**
 * 流请求
 */
public class StreamRequest  extends BaseRequest<StreamRequest> {
    private String key;
    private String bucket;
    private InputStream stream;

    /**
     * Boxed so it stays null until setLength is called, letting callers tell an unknown length
     * from 0.
     */
    private Long length;

    public String getKey() { return key; }

    public StreamRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public String getBucket() { return bucket; }

    public StreamRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public InputStream getStream() { return stream; }

    public StreamRequest setStream(InputStream stream) {
        this.stream = stream;
        return this;
    }

    public Long getLength() {
        return length;
    }

    public StreamRequest setLength(long length) {
        this.length = length;
        return this;
    }

}
