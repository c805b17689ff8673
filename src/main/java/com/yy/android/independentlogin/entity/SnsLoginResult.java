/*
 * Adds social-login fields (refresh token, open id, access token and login type) to the session
 * data inherited from GrantResult, and converts all of it to and from one flat JSON object. toJson
 * writes each field and uses an empty string for null strings, except uid. fromJson reads the same
 * keys back, so a toJson then fromJson round trip turns null fields into empty strings. The
 * overridden getters and setters only read and write the inherited fields.
 */
package com.yy.android.independentlogin.entity;

import android.text.TextUtils;

import com.yy.android.independentlogin.log.LoginLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsLoginResult extends GrantResult {
    
    private String refreshToken;
    private String openId;
    private String accessToken;
    /**
     * -1 marks an unset type. fromJson does not keep it, because optInt yields 0 for a missing
     * sns_type.
     */
    private int snsType = -1;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * The overridden accessors work on fields declared in GrantResult.
     */
    @Override
    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getLifeCycle() {
        return lifeCycle;
    }

    @Override
    public void setLifeCycle(String lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getSnsType() {
        return snsType;
    }

    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }
    
    @Override
    public String getSession() {
        return session;
    }

    @Override
    public void setSession(String session) {
        this.session = session;
    }

    @Override
    public String getSessionTicket() {
        return sessionTicket;
    }

    @Override
    public void setSessionTicket(String sessionTicket) {
        this.sessionTicket = sessionTicket;
    }

    /**
     * On a JSONException the error is logged, and the keys written so far are still returned.
     */
    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            if(session!=null) {
                json.put("s_Session", session);
            } else {
                json.put("s_Session", "");
            }
            if(sessionTicket!=null) {
                json.put("s_t", sessionTicket);
            } else {
                json.put("s_t", "");
            }
            json.put("sns_type", snsType);
            // uid is the only string put without a null check. JSONObject drops a key whose value
            // is null, so a null uid leaves uid out of the output.
            json.put("uid", uid);
            if (accessToken != null) {
                json.put("access_token", accessToken);
            } else {
                json.put("access_token", "");
            }
            if (timestamp != null) {
                json.put("timestamp", timestamp);
            } else {
                json.put("timestamp", "");
            }
            if (lifeCycle != null) {
                json.put("life_cycle", lifeCycle);
            } else {
                json.put("life_cycle", "");
            }
            if (sessionKey != null) {
                json.put("s_SessionKey", sessionKey);
            } else {
                json.put("s_SessionKey", "");
            }
            if (openId != null) {
                json.put("open_id", openId);
            } else {
                json.put("open_id", "");
            }
            if (refreshToken != null) {
                json.put("refresh_token", refreshToken);
            } else {
                json.put("refresh_token", "");
            }
        } catch (JSONException e) {
            LoginLog.logError("SnsLoginResult", "  jsonException ");
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Null or empty content leaves every field unchanged. Malformed JSON throws in the JSONObject
     * constructor, before any assignment, so the fields also stay as they were.
     */
    @Override
    public void fromJson(String content) {
        if (!TextUtils.isEmpty(content)) {
            
            try {
                JSONObject json = new JSONObject(content);
                
                // Valid input overwrites every field: optString gives an empty string and optInt
                // gives 0 for a missing key, so a partial JSON clears the fields it lacks.
                // Example: {"uid":"7"} sets uid to "7", snsType to 0 and every other string to "".
                session                 = json.optString("s_Session");
                sessionTicket           = json.optString("s_t");
                snsType             = json.optInt("sns_type");
                uid                 = json.optString("uid");
                accessToken         = json.optString("access_token");
                timestamp           = json.optString("timestamp");
                lifeCycle             = json.optString("life_cycle");
                sessionKey          = json.optString("s_SessionKey");
                openId              = json.optString("open_id");
                refreshToken        = json.optString("refresh_token");
                
            } catch (JSONException e) {
                LoginLog.logError("SnsLoginResult", "  jsonException ");
                e.printStackTrace();
            }
        }
    }
}
