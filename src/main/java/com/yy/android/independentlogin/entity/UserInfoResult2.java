/*
 * Attaches a UserInfo2 to AppCredentials; the user info has only a setter.
 */
package com.yy.android.independentlogin.entity;

public class UserInfoResult2 extends AppCredentials {

    private UserInfo2 userInfo;

    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }
}
