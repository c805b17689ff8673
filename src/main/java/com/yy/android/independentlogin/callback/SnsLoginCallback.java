/*
 * Adds a success hook receiving a SnsLoginResult to the inherited result and error hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.SnsLoginResult;

public interface SnsLoginCallback extends BaseCallback {

    void onSnsLogin(SnsLoginResult s);
}
