/*
 * Plain stand-in for the Sina Weibo SDK's error (com.sina.weibo.sdk.exception.WeiboException), not its source.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
