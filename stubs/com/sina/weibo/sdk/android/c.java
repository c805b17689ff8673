/*
 * Plain stand-in for the old Sina Weibo SDK's sign-in listener (com.sina.weibo.sdk.android.c), not its source:
 * a(values) signed in, a(WeiboException) failed, a(WeiboDialogError) the sign-in page failed.
 */
package com.sina.weibo.sdk.android;

import android.os.Bundle;

public interface c {
    void a(Bundle values);

    void a(WeiboException e);

    void a(WeiboDialogError e);
}
