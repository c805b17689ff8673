/*
 * Plain stand-in for the Tencent Weibo SDK's account (com.tencent.weibo.android.model.AccountModel), not its
 * source: an access token.
 */
package com.tencent.weibo.android.model;

public class AccountModel {
    final String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }
}
