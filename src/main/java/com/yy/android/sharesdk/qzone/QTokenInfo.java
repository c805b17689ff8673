/*
 * Holds a QQ OAuth token and converts it to and from one JSON string, which is the form it takes
 * as a SocialAccount token. getToken writes all six fields into that JSON. isTokenValid parses
 * such a string back into this same instance, overwriting its fields, and then calls isValid.
 * isValid judges expiry from authTime plus expiresIn, both in seconds.
 */
package com.yy.android.sharesdk.qzone;

import android.text.TextUtils;

import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QTokenInfo implements
        SocialAccount {

    private String accessToken;
    /**
     * Token lifetime in seconds, counted from authTime; stays 0 unless a setter or isTokenValid
     * supplies digits.
     */
    private long expiresIn;
    private String openId;
    private int authSource;
    private String appId;
    /**
     * Seconds since the epoch at which the token was obtained; isValid measures elapsed time from
     * here.
     */
    private long authTime;

   public void setAuthSource(int authSource) {
        this.authSource = authSource;
    }

  public void  setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getOpenId() {
        return accessToken;
    }

    @Override
    public String getUserName() {
        return null;
    }

    public String getAccessToken() {
        return accessToken;
    }

  public  void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

   public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * Returns the stored openid; the controller reads this getter when it needs the openid for its
     * requests.
     */
    public String getOpenId2() {
        return openId;
    }

   public void setOpenId(String openId) {
        this.openId = openId;
    }

   public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    /**
     * Puts the six fields into one JSON object and returns its text; if a put throws, the result
     * is null.
     */
    @Override
    public String getToken() {
        String result = null;
        JSONObject j_obj = new JSONObject();
        try {
            j_obj.put("access_token", accessToken);
            j_obj.put("expires_in", expiresIn);
            j_obj.put("open_id", openId);
            j_obj.put("auth_source", authSource);
            j_obj.put("app_id", appId);
            j_obj.put("auth_time", authTime);

            result = j_obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean isTokenValid(String token) {
        // An empty or null string returns false before any field is touched.
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        boolean isValid = false;
        try {
            JSONObject j_obj = new JSONObject(token);
            setAccessToken(j_obj.optString("access_token"));
            // expires_in is read as text and accepted only if it is all digits: "7200" is parsed,
            // while "" or "-1" leaves the previous expiresIn in place.
            String expiresStr = j_obj.optString("expires_in");
            if (!TextUtils.isEmpty(expiresStr) && expiresStr.matches("[0-9]+")) {
                setExpiresIn(Long.parseLong(expiresStr));
            }
            setOpenId(j_obj.optString("open_id"));

            setAuthSource(j_obj.optInt("auth_source"));
            setAppId(j_obj.optString("app_id"));
            setAuthTime(j_obj.optLong("auth_time"));

            // The result reflects the fields just overwritten, so a failed check still leaves this
            // object holding the parsed values.
            isValid = isValid();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isValid;

    }

    public boolean isValid() {
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        long expiresInTime = expiresIn;

        // Example: with authTime 1000 and expiresIn 7200, the token is valid while nowSec - 1000 +
        // 60 < 7200, that is until nowSec reaches 8140. With expiresIn left at 0, it fails for any
        // authTime no more than 60 s ahead of now.
        long nowSec = System.currentTimeMillis() / 1000;
        SdkLog.info("QTokenInfo" , "Qweibo expiresInTime = %s ,nowSec = %s,authTime = %s " ,expiresInTime,nowSec,authTime);
        // treated as expired once less than 60 seconds remain
        if (nowSec - authTime + 60 >= expiresInTime) {
            return false;
        }

        return true;
    }
}
