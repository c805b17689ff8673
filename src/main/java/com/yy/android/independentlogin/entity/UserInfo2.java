/*
 * Holds a user's profile fields as strings and writes them as a JSON object in which unset fields
 * are left out.
 */
package com.yy.android.independentlogin.entity;

import com.yy.android.independentlogin.log.LoginLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人信息
 */
public class UserInfo2 {

    private String nickname;

    private String birthday;

    private String gender;

    private String portrait;

    private String region;

    private String signature;

    //详细资料Json
    private String moreInfo;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    /**
     * portrait has no getter in this class; it is read only by toJson.
     */
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Only non-null fields become keys, so an object with nothing set gives "{}", while empty
     * strings are kept as "". LoginRequest and SnsLoginResult differ here: they write "" for null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (nickname != null) {
                jsonObject.put("nickname", nickname);
            }
            if (gender != null) {
                jsonObject.put("gender", gender);
            }
            if (region != null) {
                jsonObject.put("region", region);
            }
            if (birthday != null) {
                jsonObject.put("birthday", birthday);
            }
            if (signature != null) {
                jsonObject.put("signature", signature);
            }
            if (portrait != null) {
                jsonObject.put("portrait", portrait);
            }
            // moreInfo is added as a string value, so any JSON it holds is escaped inside
            // more_info rather than nested as an object.
            if (moreInfo != null) {
                jsonObject.put("more_info", moreInfo);
            }
        } catch (JSONException e) {
            // On a JSONException the error is logged, and the keys added so far are returned.
            LoginLog.logError("login", " UserInfo jsonException ");
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
