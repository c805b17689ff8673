/*
 * Plain stand-in for the old Sina Weibo SDK's sign-in dialog error (com.sina.weibo.sdk.android.WeiboDialogError),
 * not its source.
 */
package com.sina.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    private final int errorCode;
    private final String failingUrl;

    public WeiboDialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFailingUrl() {
        return failingUrl;
    }
}
