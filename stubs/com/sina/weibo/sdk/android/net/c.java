/*
 * Plain stand-in for the old Sina Weibo SDK's request listener (com.sina.weibo.sdk.android.net.c), not its
 * source: a(response) done, a(WeiboException) failed.
 */
package com.sina.weibo.sdk.android.net;

import com.sina.weibo.sdk.android.WeiboException;

public interface c {
    void a(String response);

    void a(WeiboException e);
}
