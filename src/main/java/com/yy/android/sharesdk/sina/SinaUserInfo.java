/*
 * Holds the profile fields that parseUserInfo reads from a Weibo user lookup; it is passed to
 * listeners as the ShareExtra of a finished profile fetch.
 */
package com.yy.android.sharesdk.sina;

import com.yy.android.sharesdk.callback.ShareExtra;

public class SinaUserInfo implements ShareExtra {

    /**
     * 0 when the reply had no gender, 1 when it started with "m", 2 otherwise.
     */
    private int gender;

    private String id;

    private String name;

    private String screenName;

    private String profileImageUrl;


    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
