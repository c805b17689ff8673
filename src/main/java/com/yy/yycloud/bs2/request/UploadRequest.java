/*
 * Request for a single upload that can name its source either as an input stream or as a file,
 * along with key, bucket, an offset, a length and a progress listener. Setters return this request
 * so they chain with the BaseRequest ones.
 */
package com.yy.yycloud.bs2.request;

import com.yy.yycloud.bs2.event.ProgressListener;

import java.io.File;
import java.io.InputStream;

/**
 * 单文请求
 */
public class UploadRequest  extends BaseRequest<UploadRequest> {

    private String key;
    private String bucket;
    private InputStream stream;

    /**
     * Offset and length are boxed, so null means not set and is distinct from an explicit 0.
     */
    private Long offset;
    private Long length;
    private File file;

    private boolean cancelled;

    /**
     * Defaults to NO_OP, so the getter yields a listener unless the setter is given null.
     */
    private ProgressListener eventType = ProgressListener.NO_OP;

    public String getKey() {
        return key;
    }

    public UploadRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    public UploadRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public InputStream getStream() {
        return stream;
    }

    public Long getOffset() {
        return offset;
    }

    public UploadRequest setOffset(long offset) {
        this.offset = offset;
        return this;
    }

    public Long getLength() {
        return length;
    }

    public UploadRequest setLength(long length) {
        this.length = length;
        return this;
    }

    public File getFile() {
        return file;
    }

    public UploadRequest setFile(File file) {
        this.file = file;
        return this;
    }

    public ProgressListener getEventType() {
        return eventType;
    }

    public UploadRequest setEventType(ProgressListener event) {
        eventType = event;
        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
