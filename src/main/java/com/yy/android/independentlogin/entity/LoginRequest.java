/*
 * Carries the fields of a third-party login request and turns them into a JSON string in one of
 * two shapes. Callers fill the fields through the setters, then call toJsonPreferCode to send a
 * single credential or toJsonWithCodeAndToken to send both. The timestamp, device type and
 * registration id are passed in at serialization time rather than stored. Null strings are written
 * as empty strings, so the keys open_source, open_key, ts, dev_type and reg_id appear in both
 * outputs.
 */
package com.yy.android.independentlogin.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {


    /**
     * session key
     */
    private String sessionKey;

    /**
     * open source
     */
    private int openSource;
    /**
     * open key
     */
    private String openKey;

    /**
     * 授权码
     */
    private String code;

    /**
     * device token
     */
    private String deviceToken;

    /**
     * access token
     */
    private String accessToken;

    /**
     * user name
     */
    public String userName;


    /**
     * user icon
     */
    public String userIcon;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getOpenSource() {
        return openSource;
    }

    public void setOpenSource(int openSource) {
        this.openSource = openSource;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Null and empty both come back as an empty string, so this getter, unlike the others, never
     * returns null.
     */
    public String getDeviceToken() {
        return TextUtils.isEmpty(deviceToken) ? "" : deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    /**
     * Writes exactly one credential: code when it is non-empty, otherwise access_token, which
     * becomes an empty string when the token is null. Example: code "" and accessToken "t" give
     * access_token "t" and no code key; code "c" gives code "c" and no access_token key, even when
     * a token is set.
     */
    public String toJsonPreferCode(String ts, Integer deviceType, String regId) {
        JSONObject json = new JSONObject();
        try {
            // open_source is written as a string, so 3 becomes "3" rather than a JSON number.
            json.put("open_source", String.valueOf(openSource));
            if (openKey != null) {
                json.put("open_key", openKey);
            } else {
                json.put("open_key", "");
            }
            // 授权码优先
            if (!TextUtils.isEmpty(code)) {
                json.put("code", code);
            } else if (accessToken != null) {
                json.put("access_token", accessToken);
            } else {
                json.put("access_token", "");
            }
            if (ts != null) {
                json.put("ts", ts);
            } else {
                json.put("ts", "");
            }
            // dev_type is a JSON number when given and an empty string when null, so the type of
            // the value varies.
            if (deviceType != null) {
                json.put("dev_type", deviceType);
            } else {
                json.put("dev_type", "");
            }
            if (regId != null) {
                json.put("reg_id", regId);
            } else {
                json.put("reg_id", "");
            }
        } catch (JSONException e) {
            // On a JSONException the trace is printed, and the keys already added are still
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sends code only when it is non-empty but always sends access_token, as an empty string if it
     * is null. Example: code "c" with a null token gives code "c" and access_token "".
     */
    public String toJsonWithCodeAndToken(String ts, Integer deviceType, String regId) {
        JSONObject json = new JSONObject();
        try {
            json.put("open_source", String.valueOf(openSource));
            if (openKey != null) {
                json.put("open_key", openKey);
            } else {
                json.put("open_key", "");
            }

            if (!TextUtils.isEmpty(code)) {
                json.put("code", code);
            }
            if (accessToken != null) {
                json.put("access_token", accessToken);
            } else {
                json.put("access_token", "");
            }
            if (ts != null) {
                json.put("ts", ts);
            } else {
                json.put("ts", "");
            }
            if (deviceType != null) {
                json.put("dev_type", deviceType);
            } else {
                json.put("dev_type", "");
            }
            if (regId != null) {
                json.put("reg_id", regId);
            } else {
                json.put("reg_id", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
