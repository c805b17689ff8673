/*
 * Holds a Weibo access token, its lifetime in seconds, the uid and the auth time, and turns them
 * into and back from a JSON string for the SocialAccount interface. getToken writes the string
 * only while the account is authorized. isTokenValid parses such a string into this object's own
 * fields, overwriting them, and then checks expiry through isValid, so parsing and validation
 * share state.
 */
package com.yy.android.sharesdk.sina;

import android.text.TextUtils;

import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaTokenInfo implements SocialAccount {

    private String token;
    private String expiresIn;
    private String uid;

    private long authTime;

    private String extraInfo;

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    /**
     * Returns null unless all three fields are non-empty and unexpired; these key names must match
     * the ones read back in isTokenValid.
     */
    @Override
    public String getToken() {
        String tokenStr = null;
        if (isAuthorized() && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(uid)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key_token", token);
                jsonObject.put("key_expires_in", expiresIn);
                jsonObject.put("key_uid", uid);
                jsonObject.put("key_auth_time", authTime);
                tokenStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tokenStr;
    }

    /**
     * Mutates this object: a missing key becomes an empty string. If the string is not JSON, the
     * old fields stay and their own validity is returned.
     */
    @Override
    public boolean isTokenValid(String tokenStr) {
        if (TextUtils.isEmpty(tokenStr)) {
            return false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(tokenStr);

                setToken(jsonObject.optString("key_token"));
                setExpiresIn(jsonObject.optString("key_expires_in"));
                setUid(jsonObject.optString("key_uid"));
                
                String time = jsonObject.optString("key_auth_time");
                // A missing, negative or non-digit time leaves authTime unchanged.
                if(time.matches("[0-9]+")){
                    setAuthTime(Long.parseLong(time));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return isValid();
        }
    }
    
    /**
     * Times are in seconds, and at least 60 seconds of lifetime must remain. Example: authTime
     * 1000, expiresIn 7200; at now 8100, 7100+60=7160 < 7200, valid; at now 8141, 7201 is not
     * below 7200, invalid.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(expiresIn)) {
            return false;
        } else {
            long currentTime = System.currentTimeMillis() / 1000;
            long expiresInTime = 0;
            // A non-numeric expiresIn keeps 0, which fails the check unless authTime is more than
            // 60 seconds ahead of now.
            if (expiresIn.matches("[0-9]+")) {
                expiresInTime = Long.parseLong(expiresIn);
            }
            SdkLog.info("SinaTokenInfo", "expiresInTime = %s ,nowSec = %s,authTime = %s ", expiresInTime,
                    currentTime, authTime);
            return ((currentTime - authTime) + 60) < expiresInTime;
        }
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String getOpenId() {
        // Returns the access token, not the uid.
        return token;
    }

    @Override
    public String getUserName() {
        return null;
    }

    /**
     * Unlike isValid, this also requires uid; empty strings pass the null checks, but isValid
     * still rejects an empty token or expiresIn.
     */
    public boolean isAuthorized() {
        return token != null && expiresIn != null && uid != null && isValid();
    }
}
