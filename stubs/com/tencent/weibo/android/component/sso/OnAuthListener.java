/*
 * Plain stand-in for the Tencent Weibo SDK's sign-in listener
 * (com.tencent.weibo.android.component.sso.OnAuthListener), not its source.
 */
package com.tencent.weibo.android.component.sso;

public interface OnAuthListener {
    void onWeiBoNotInstalled();

    void onWeiboVersionMisMatch();

    void onAuthFail(int errorCode, String errorInfo);

    void onAuthPassed(String name, WeiboToken token);
}
