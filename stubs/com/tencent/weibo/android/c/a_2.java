/*
 * Plain stand-in for the Tencent Weibo SDK's request callback (com.tencent.weibo.android.c.a), not its source:
 * a(result) with a com.tencent.weibo.android.model.ModelResult.
 */
package com.tencent.weibo.android.c;

public interface a_2 {
    void a(Object result);
}
