/*
 * Plain stand-in for the old Sina Weibo SDK's sign-in listener (com.sina.weibo.sdk.android.WeiboAuthListener), not
 * its source: onComplete(values) signed in, onWeiboException(e) failed, onError(WeiboDialogError) the sign-in page
 * failed.
 */
package com.sina.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(WeiboDialogError e);
}
