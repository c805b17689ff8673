/*
 * Plain stand-in for the Tencent Weibo SDK's sign-in listener (com.tencent.weibo.android.b.a.c), not its source.
 */
package com.tencent.weibo.android.b.a;

public interface c {
    void onWeiBoNotInstalled();

    void onWeiboVersionMisMatch();

    void onAuthFail(int errorCode, String errorInfo);

    void onAuthPassed(String name, d token);
}
