/*
 * Plain stand-in for the old Sina Weibo SDK's request listener (com.sina.weibo.sdk.android.net.RequestListener),
 * not its source: onComplete(response) done, onError(WeiboException) failed.
 */
package com.sina.weibo.sdk.android.net;

import com.sina.weibo.sdk.android.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onError(WeiboException e);
}
