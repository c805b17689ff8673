/*
 * Plain stand-in for the Tencent Weibo SDK's request result (com.tencent.weibo.android.model.b), not its source:
 * a() token expired, b() the result object, c() success.
 */
package com.tencent.weibo.android.model;

public class b {
    private final boolean expired;
    private final boolean success;
    private final Object obj;

    public b(boolean expired, boolean success, Object obj) {
        this.expired = expired;
        this.success = success;
        this.obj = obj;
    }

    public boolean a() {
        return expired;
    }

    public Object b() {
        return obj;
    }

    public boolean c() {
        return success;
    }

    @Override
    public String toString() {
        return String.valueOf(obj);
    }
}
