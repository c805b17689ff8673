/*
 * Shared listener contract: one hook takes parsed AppCredentials, the other an error code and
 * message.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.AppCredentials;

public interface BaseCallback {

    void onBaseResult(AppCredentials result);

    void onError(int errorCode, String errorMsg);
}
