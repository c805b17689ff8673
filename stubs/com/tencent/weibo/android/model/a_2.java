/*
 * Plain stand-in for the Tencent Weibo SDK's account (com.tencent.weibo.android.model.a), not its source: an
 * access token.
 */
package com.tencent.weibo.android.model;

public class a_2 {
    final String accessToken;

    public a_2(String accessToken) {
        this.accessToken = accessToken;
    }
}
