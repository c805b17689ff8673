/*
 * Request addressing a key in a bucket. Its setters return BucketRequest, and because it passes
 * itself to BaseRequest the inherited setters do too, so all calls chain.
 */
package com.yy.yycloud.bs2.request;

public class BucketRequest extends BaseRequest<BucketRequest>{

    private String bucket;
    private String key;

    public String getBucket() {
        return bucket;
    }

    public BucketRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public String getKey() {
        return key;
    }

    public BucketRequest setKey(String key) {
        this.key = key;
        return this;
    }
}
