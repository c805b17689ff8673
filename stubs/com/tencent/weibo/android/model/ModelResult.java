/*
 * Plain stand-in for the Tencent Weibo SDK's request result (com.tencent.weibo.android.model.ModelResult), not
 * its source.
 */
package com.tencent.weibo.android.model;

public class ModelResult {
    private final boolean expired;
    private final boolean success;
    private final Object obj;

    public ModelResult(boolean expired, boolean success, Object obj) {
        this.expired = expired;
        this.success = success;
        this.obj = obj;
    }

    public boolean isExpires() {
        return expired;
    }

    public Object getObj() {
        return obj;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return String.valueOf(obj);
    }
}
