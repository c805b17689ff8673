/*
 * Request addressing an object by key, bucket and region. Each field stays null until set, and
 * each setter returns this request so the calls chain with the inherited BaseRequest setters.
 */
package com.yy.yycloud.bs2.request;

public class ObjectRequest extends BaseRequest<ObjectRequest>{

    private String key;
    private String bucket;
    private String region;

    public String getKey() { return key; }

    public ObjectRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public String getBucket() { return bucket; }

    public ObjectRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public String getRegion() { return region; }

    public ObjectRequest setRegion(String region) {
        this.region = region;
        return this;
    }
}
