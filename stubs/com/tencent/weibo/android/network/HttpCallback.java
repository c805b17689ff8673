/*
 * Plain stand-in for the Tencent Weibo SDK's request callback (com.tencent.weibo.android.network.HttpCallback),
 * not its source: onResult(result) with a com.tencent.weibo.android.model.ModelResult.
 */
package com.tencent.weibo.android.network;

public interface HttpCallback {
    void onResult(Object result);
}
