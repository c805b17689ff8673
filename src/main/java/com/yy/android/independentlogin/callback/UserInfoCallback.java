/*
 * Adds a hook receiving a UserInfoResult2 to the inherited result and error hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.UserInfoResult2;

public interface UserInfoCallback extends BaseCallback {

    void onUserInfo(UserInfoResult2 u);
}
