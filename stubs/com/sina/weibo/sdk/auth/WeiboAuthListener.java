/*
 * Plain stand-in for the Sina Weibo SDK's sign-in listener (com.sina.weibo.sdk.auth.WeiboAuthListener), not its
 * source: onComplete(values) signed in, onWeiboException(e) failed, onCancel() cancelled.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
