/*
 * Plain stand-in for the Sina Weibo SDK's sign-in listener (com.sina.weibo.sdk.a.c), not its source:
 * a(values) signed in, a(WeiboException) failed, a() cancelled.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
    void a(Bundle values);

    void a(WeiboException e);

    void a();
}
