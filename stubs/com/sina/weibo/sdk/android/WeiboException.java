/*
 * Plain stand-in for the old Sina Weibo SDK's error (com.sina.weibo.sdk.android.WeiboException), not its source.
 */
package com.sina.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
