/*
 * Turns JSON response strings from the login requests into result entities. Each parser expects a
 * top-level object whose "data" object holds result_code, result_desc and fields specific to that
 * call. Fields are read with optString, so absent keys become empty strings. Invalid JSON is
 * logged, not thrown. After a parse failure, the app-credentials, uuid, auth-session and grant
 * parsers return an empty entity. The auth-code, user-info, SNS login and SNS refresh parsers, and
 * parseServerTime, return null in that case, and also when "data" is missing. parseUuidResult is
 * the only parser that decrypts a field, using DesCipher.
 */
package com.yy.android.independentlogin.request;

import android.text.TextUtils;

import com.yy.android.independentlogin.entity.AppCredentials;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.ServiceTicket;
import com.yy.android.independentlogin.entity.SnsAccount;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.entity.SnsLoginResultSimple;
import com.yy.android.independentlogin.entity.TokenPair;
import com.yy.android.independentlogin.entity.UserInfo2;
import com.yy.android.independentlogin.entity.UserInfoResult2;
import com.yy.android.independentlogin.log.LoginLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

    /**
     * Returns an AppCredentials object even when "data" is missing or the JSON does not parse; in
     * those cases none of its fields are set. The whole response text is written to the log.
     */
    public static AppCredentials parseBaseResult(String result) {
        LoginLog.logInfo("ParseUtils", "result = %s ", result);
        AppCredentials appCredentials = new AppCredentials();
        try {
            JSONObject resultObject = new JSONObject(result);
            String appId = resultObject.optString("appId");
            String sign = resultObject.optString("sign");
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                String result_code = dataObject.optString("result_code");
                String result_desc = dataObject.optString("result_desc");
                appCredentials.setResultCode(result_code);
                appCredentials.setAppId(result_desc);
            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", " Result JSONException error: %s", e);
        }
        return appCredentials;
    }

    /**
     * Returns a SnsAccount object even when "data" is missing or the JSON fails to parse.
     * refreshToken is set only when data.uuid is non-empty.
     */
    public static SnsAccount parseUuidResult(String result, String appSecret) {
        // the response carries credentials, so only its length is logged
        LoginLog.logInfo("ParseUtils", "result length = %s ", String.valueOf(result == null ? 0 : result.length()));
        SnsAccount snsAccount = new SnsAccount();
        try {
            JSONObject resultObject = new JSONObject(result);
            String appId = resultObject.optString("appId");
            String sign = resultObject.optString("sign");
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                String result_code = dataObject.optString("result_code");
                String result_desc = dataObject.optString("result_desc");
                snsAccount.setResultCode(result_code);
                snsAccount.setAppId(result_desc);
                String encrypyText = dataObject.optString("uuid");
                if (!TextUtils.isEmpty(encrypyText)) {
                    // The key is the app secret hashed twice by LoginUrls.sha256Hex. Its UTF-8
                    // bytes must reach the 24 that DESede needs, or decrypt throws.
                    String keyData = LoginUrls.sha256Hex(LoginUrls.sha256Hex(appSecret));
                    String snsToken = "";
                    try {
                        // Any decryption failure is printed and leaves snsToken empty. A present
                        // but undecryptable uuid therefore yields an empty refreshToken, not an
                        // error.
                        snsToken = DesCipher.decrypt(encrypyText, keyData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    snsAccount.refreshToken = snsToken;
                }
            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", " Result JSONException error: %s", e);
        }
        return snsAccount;
    }

    /**
     * Returns null when "data" is absent or the JSON is invalid, so callers must null-check before
     * reading the ticket.
     */
    public static ServiceTicket parseAuthCodeResult(String result) {
        // the response carries credentials, so only its length is logged
        LoginLog.logInfo("ParseUtils", "result length = %s ", String.valueOf(result == null ? 0 : result.length()));
        // Starts as null and is created only inside the data check, which is what makes the null
        // return possible.
        ServiceTicket serviceTicket = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            String appId = resultObject.optString("appId");
            String sign = resultObject.optString("sign");
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                serviceTicket = new ServiceTicket();
                String result_code = dataObject.optString("result_code");
                String result_desc = dataObject.optString("result_desc");
                serviceTicket.setResultCode(result_code);
                serviceTicket.setAppId(result_desc);
                String authcode = dataObject.optString("authcode");
                // A missing authcode key still produces a ticket object, with the ticket set to
                // the empty string.
                serviceTicket.setTicket(authcode);

            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", "Result JSONException error: %s", e);
        }
        return serviceTicket;
    }

    /**
     * Returns a TokenPair object even on bad input. as_session goes into the token field and
     * as_tgt into the secret field.
     */
    public static TokenPair parseAuthSessionResult(String result) {
        // the response carries credentials, so only its length is logged
        LoginLog.logInfo("ParseUtils", "result length = %s ", String.valueOf(result == null ? 0 : result.length()));
        TokenPair tokenPair = new TokenPair();
        try {
            JSONObject resultObject = new JSONObject(result);
            String appId = resultObject.optString("appId");
            String sign = resultObject.optString("sign");
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                String result_code = dataObject.optString("result_code");
                String result_desc = dataObject.optString("result_desc");
                tokenPair.setResultCode(result_code);
                tokenPair.setAppId(result_desc);
                String as_session = dataObject.optString("as_session");
                String as_tgt = dataObject.optString("as_tgt");
                tokenPair.setToken(as_session);
                tokenPair.setSecret(as_tgt);
            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", "parse auth Result JSONException error: %s", e);
        }
        return tokenPair;
    }

    /**
     * Returns a GrantResult object even on bad input. Example:
     * {"data":{"result_code":"0","s_session":"abc","s_t":"t1"}} gives session "abc", session
     * ticket "t1" and an empty result_desc.
     */
    public static GrantResult parseGrantResult(String result) {
        // the response carries credentials, so only its length is logged
        LoginLog.logInfo("ParseUtils", "result length = %s ", String.valueOf(result == null ? 0 : result.length()));
        GrantResult grantResult = new GrantResult();
        try {
            JSONObject resultObject = new JSONObject(result);
            String appId = resultObject.optString("appId");
            String sign = resultObject.optString("sign");
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                String result_code = dataObject.optString("result_code");
                String result_desc = dataObject.optString("result_desc");
                grantResult.setResultCode(result_code);
                grantResult.setAppId(result_desc);
                String session = dataObject.optString("s_session");
                String ticket = dataObject.optString("s_t");
                grantResult.setSession(session);
                grantResult.setSessionTicket(ticket);
            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", "parse grant Result JSONException error: %s", e);
        }
        return grantResult;
    }


    /**
     * Returns data.serverTime as a string. It returns an empty string when data has no serverTime
     * key, and null when data is missing or the JSON is invalid. The whole response is logged.
     */
    public static String parseServerTime(String result) {
        String time = null;
        LoginLog.logInfo("ParseUtils", "result = %s ", result);
        try {
            JSONObject resultObject = new JSONObject(result);
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                // optString also converts numbers, so "serverTime": 1700 comes back as the string
                // "1700".
                String serverTime = dataObject.optString("serverTime");
                time = serverTime;
            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", "parse fetch server time Result JSONException error: %s", e);
        }
        return time;
    }

    /**
     * Returns null when "data" is absent or the JSON is invalid. Otherwise the seven profile
     * fields are copied as strings into a UserInfo2, which is attached to the result. The whole
     * response is logged.
     */
    public static UserInfoResult2 parseUserInfoResult(String result) {
        LoginLog.logInfo("ParseUtils", "result = %s ", result);
        UserInfoResult2 userInfoResult = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            String appId = resultObject.optString("appId");
            String sign = resultObject.optString("sign");
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                userInfoResult = new UserInfoResult2();
                UserInfo2 userInfo = new UserInfo2();
                String result_code = dataObject.optString("result_code");
                String result_desc = dataObject.optString("result_desc");
                userInfoResult.setResultCode(result_code);
                userInfoResult.setAppId(result_desc);

                String nickname = dataObject.optString("nickname");
                userInfo.setNickname(nickname);
                String gender = dataObject.optString("gender");
                userInfo.setGender(gender);
                String region = dataObject.optString("region");
                userInfo.setRegion(region);
                String birthday = dataObject.optString("birthday");
                userInfo.setBirthday(birthday);
                String signature = dataObject.optString("signature");
                userInfo.setSignature(signature);
                String portrait = dataObject.optString("portrait");
                userInfo.setPortrait(portrait);
                String moreInfo = dataObject.optString("moreInfo");
                userInfo.setMoreInfo(moreInfo);
                userInfoResult.setUserInfo(userInfo);
            } else {
                userInfoResult = null;
            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", "parse grant Result JSONException error: %s", e);
        }
        return userInfoResult;
    }

    /**
     * Reads the same s_session and s_t fields as parseGrantResult. Unlike that method, it returns
     * null when "data" is missing or the JSON is invalid, instead of an empty entity.
     */
    public static SnsLoginResult parseSnsLoginResult(String result) {
        // the response carries credentials, so only its length is logged
        LoginLog.logInfo("ParseUtils", "result length = %s ", String.valueOf(result == null ? 0 : result.length()));
        SnsLoginResult snsLoginResult = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            String appId = resultObject.optString("appId");
            String sign = resultObject.optString("sign");
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                snsLoginResult = new SnsLoginResult();
                String result_code = dataObject.optString("result_code");
                String result_desc = dataObject.optString("result_desc");
                snsLoginResult.setResultCode(result_code);
                snsLoginResult.setAppId(result_desc);
                String session = dataObject.optString("s_session");
                String ticket = dataObject.optString("s_t");
                snsLoginResult.setSession(session);
                snsLoginResult.setSessionTicket(ticket);
            } else {
                snsLoginResult = null;
            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", "parse  SnsLoginResult JSONException error: %s", e);
        }
        return snsLoginResult;
    }

    /**
     * Uses the same field mapping and null rules as parseSnsLoginResult, but fills the simpler
     * SnsLoginResultSimple entity.
     */
    public static SnsLoginResultSimple parseSnsRefreshResult(String result) {
        // the response carries credentials, so only its length is logged
        LoginLog.logInfo("ParseUtils", "result length = %s ", String.valueOf(result == null ? 0 : result.length()));
        SnsLoginResultSimple snsLoginResult = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            String appId = resultObject.optString("appId");
            String sign = resultObject.optString("sign");
            JSONObject dataObject = resultObject.optJSONObject("data");
            if (dataObject != null) {
                snsLoginResult = new SnsLoginResultSimple();
                String result_code = dataObject.optString("result_code");
                String result_desc = dataObject.optString("result_desc");
                snsLoginResult.setResultCode(result_code);
                snsLoginResult.setAppId(result_desc);
                String session = dataObject.optString("s_session");
                String ticket = dataObject.optString("s_t");
                snsLoginResult.setSession(session);
                snsLoginResult.setSessionTicket(ticket);
            } else {
                snsLoginResult = null;
            }
        } catch (JSONException e) {
            LoginLog.logError("ParseUtils", "parse  SnsRefreshResult JSONException error: %s", e);
        }
        return snsLoginResult;
    }


}
