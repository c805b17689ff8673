/*
 * Carries the QQ profile that requestUserInfo builds, namely the nickname, avatar URL and a gender
 * code of 1 or 2, and hands it to listeners as a ShareExtra.
 */
package com.yy.android.sharesdk.qzone;

import com.yy.android.sharesdk.callback.ShareExtra;

public class UserInfo2 implements ShareExtra {
    private String nickname;
    private String avatarUrl;
    private int gender;

    public void setGender(int gender) {
        this.gender= gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
