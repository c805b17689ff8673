/*
 * Extends UserInfo2 with an avatar bitmap, which is not part of the output of UserInfo2.toJson.
 */
package com.yy.android.independentlogin.entity;

import android.graphics.Bitmap;

public class UserProfile extends UserInfo2 {

    private Bitmap avatar;
    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }
}
