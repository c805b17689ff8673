/*
 * Builds the signed request URLs and JSON bodies that the login client sends. They cover SMS
 * codes, registration, account checks, password login, ticket grant and refresh, password change,
 * email, profile update and query, logout, state checks, third-party login and access reports.
 * Almost every builder follows one pipeline: assemble a JSON string, hash "data=<json>&key=<sign
 * key from LoginConfig>" with SHA-256 into hex, URL-encode the app id, the hash and the JSON, and
 * substitute them in that order into a URL template from LoginConfig. Builders acting for a
 * signed-in user read uid, token, secret and other values from the LoginInfo singleton and put a
 * DES-encrypted "uid,timestamp" string in as_auth. The helpers at the end cover hashing, hex and
 * URL encoding, device ids, time, bitmap compression, query parsing and a stored-password check.
 */
package com.yy.android.independentlogin.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.LoginConfig;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.entity.LoginRequest;
import com.yy.android.independentlogin.entity.UserProfile;
import com.yy.android.independentlogin.log.LoginLog;
import com.yy.android.independentlogin.report.AccessFailLog;
import com.yy.android.independentlogin.report.AccessSuccessLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUrls {



    /**
     * Returns "" when mobile is empty. Otherwise operType is written as a quoted string, so
     * oper_type 1 becomes "1" in the JSON, and mobileCode goes into country_code.
     */
    public static String buildSmsCodeUrl(String mobile, int operType, String mobileCode) {
        String url = "";
        if (!TextUtils.isEmpty(mobile)) {
            String dataContent = String.format("{\"mobile\":\"%s\",\"oper_type\":\"%s\",\"country_code\":\"%s\"}", mobile, operType, mobileCode);
            // The signature hashes the JSON before it is URL-encoded, so the string hashed here
            // and the one encoded into data must be exactly the same; reformatting one of them
            // after this line would make them disagree.
            String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
            String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
            String data = urlEncode(dataContent);
            // The LoginConfig template receives app id, sign and data in exactly this order, so
            // its placeholders must follow that order.
            url = String.format(LoginConfig.INSTANCE.getSmsCodeUrl(), codeApp, sign, data);
        }

        return url;
    }


    /**
     * Both mobile and smsCode must be non-empty, else "" is returned; the JSON carries smscode
     * instead of country_code and is filled into the check-SMS template.
     */
    public static String buildCheckSmsCodeUrl(String mobile, int operType, String smsCode) {
        String url = "";
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode)) {
            String dataContent = String.format("{\"mobile\":\"%s\",\"oper_type\":\"%s\",\"smscode\":\"%s\"}", mobile, operType, smsCode);
            String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
            String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
            String data = urlEncode(dataContent);
            url = String.format(LoginConfig.INSTANCE.getCheckSmsCode(), codeApp, sign, data);
        }

        return url;
    }


    /**短信验证绑定钱包账号接口*/
    public static String buildBindPayAccountCheckUrl(String mobile, int operType, String smsCode) {
        // Unlike the other SMS builders this one makes no empty checks; token, uid string and
        // nickname are read from LoginInfo at call time, so they reflect whatever session is
        // current.
        String token = LoginInfo.getInstance().getToken();
        String yyUid = LoginInfo.getInstance().getUidString();
        String sTgt = LoginInfo.getInstance().getNickname();
        long curDate = getCurrentTimeMillis();
        String curTs = String.valueOf(curDate);

        String encodeContent = "";
        try {
            // as_auth is "uid,millis" DES-encrypted with the session token as key; if encryption
            // throws, the stack trace is printed and as_auth is sent as an empty string.
            encodeContent = DesCipher.encrypt(yyUid + "," + curTs, token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The value LoginInfo returns from getNickname is what goes into as_tgt here.
        String dataContent = String.format("{\"mobile\":\"%s\",\"oper_type\":\"%s\",\"smscode\":\"%s\",\"as_auth\":\"%s\",\"as_tgt\":\"%s\"}", mobile, operType, smsCode, encodeContent, sTgt);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);
        return String.format(LoginConfig.INSTANCE.getCheckSmsBindpayaccountCode(), codeApp, sign, data);
    }


    /**
     * The result is the raw JSON body, not a signed URL, and it is "" when account or pwd is
     * empty.
     */
    public static String buildRegisterUrl(String account, int accountType, String pwd, String mobileCode, String authcode, UserProfile userProfile) {
        String url = "";
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            // IMSI falls back to "" and IMEI to a stored random UUID when the device reports none,
            // so neither is null in the JSON.
            final String imsi = getSubscriberId();
            final String imei = getDeviceId();
            String user_info;
            if (userProfile == null) {
                // With no profile, a default UserProfile is serialized so user_info is still a
                // JSON object.
                user_info = new UserProfile().toJson();
            } else {
                String picData = "";
                try {
                    // The avatar is JPEG-compressed toward 300 KB and Base64-encoded; any failure
                    // leaves portrait as "", and the caller's profile object is modified in place.
                    byte[] arr = LoginUrls.compressBitmap(userProfile.getAvatar());
                    if (arr != null) {
                        picData = new String(Base64Codec.encode(arr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userProfile.setPortrait(picData);
                user_info = userProfile.toJson();
            }
            // The password is hashed twice with SHA-256, dev_type is fixed to 0, dev_id repeats
            // the IMEI value, and user_info is inserted without quotes because it is already a
            // JSON object.
            String dataContent = String.format("{\"account\":\"%s\",\"account_type\":\"%s\",\"password\":\"%s\",\"country_code\":\"%s\",\"authcode\":\"%s\",\"imsi\":\"%s\",\"imei\":\"%s\",\"dev_type\":\"%s\",\"dev_id\":\"%s\",\"user_info\":%s}", account, accountType, sha256Hex(sha256Hex(pwd)), mobileCode, authcode, imsi, imei, 0, imei, user_info);
            url = dataContent;
        }
        return url;
    }


    /**
     * Returns "" for an empty account; otherwise signs the account and its type through the shared
     * pipeline.
     */
    public static String buildCheckRegisterUrl(String account, int accountType) {
        String url = "";
        if (!TextUtils.isEmpty(account)) {
            String dataContent = String.format("{\"account\":\"%s\",\"account_type\":\"%s\"}", account, accountType);
            String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
            String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
            String data = urlEncode(dataContent);
            url = String.format(LoginConfig.INSTANCE.getCheckRegisterUrl(), codeApp, sign, data);
        }
        return url;
    }

    /**
     * Same steps as the check-register builder but sends only the account.
     */
    public static String buildCheckAccountUrl(String account) {
        String url = "";
        if (!TextUtils.isEmpty(account)) {
            String dataContent = String.format("{\"account\":\"%s\"}", account);
            String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
            String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
            String data = urlEncode(dataContent);
            url = String.format(LoginConfig.INSTANCE.getCheckAccountUrl(), codeApp, sign, data);
        }
        return url;
    }

    /**
     * Builds the password-login URL; isNew picks which auth template LoginConfig returns.
     */
    public static String buildAuthUrl(String account, String pwd, Integer devType, String regId, boolean isNew) {
        String url = "";
        if (TextUtils.isEmpty(account)) {
            return url;
        }
        // A value longer than 25 characters made only of hex digits is taken as already hashed, so
        // callers may pass either the plain password or the stored double hash; "secret" becomes
        // sha256Hex(sha256Hex("secret")), a 64-character hex string.
        if (!isHashedPassword(pwd)) {
            pwd = sha256Hex(sha256Hex(pwd));
        }
        String timeStamp = getTimeStamp();
        LoginLog.logError("LoginUtils", " timeStamp = %s", timeStamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String curTime = formatter.format(new Date(getCurrentTimeMillis()));
        LoginLog.logError("LoginUtils", " curDate = %s", curTime);
        String encodeContent = "";
        try {
            // The ts field is the current millisecond timestamp DES-encrypted with the hashed
            // password as key, so the plain password does not appear in the request.
            encodeContent = DesCipher.encrypt(timeStamp, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // devType is an Integer, so a null is written as the text "null" by String.format.
        String dataContent = String.format("{\"account\":\"%s\",\"ts\":\"%s\",\"dev_type\":\"%s\",\"reg_id\":\"%s\"}", account, encodeContent, devType, regId);
        LoginLog.logError("LoginUtils", " auth , dataContent = %s ", dataContent);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);
        url = String.format(LoginConfig.INSTANCE.getAuthUrl(isNew), codeApp, sign, data);

        return url;
    }

    /**
     * Returns "" unless uid, token and ticket are all non-empty; isNew selects the grant template.
     */
    public static String buildGrantUrl(String yyUid, String token, String sTgt, boolean isNew) {
        String url = "";

        if (!TextUtils.isEmpty(yyUid) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(sTgt)) {
            String curTs = getTimeStamp();
            String encodeContent = "";
            try {
                // as_auth is "uid,millis" encrypted with the token, and sTgt is sent unchanged as
                // as_tgt.
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, token);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String dataContent = String.format("{\"as_auth\":\"%s\",\"as_tgt\":\"%s\"}", encodeContent, sTgt);
            String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
            String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
            String data = urlEncode(dataContent);
            url = String.format(LoginConfig.INSTANCE.getGrantUrl(isNew), codeApp, sign, data);

        }
        return url;
    }

    /**
     * Null or empty inputs are turned into "" rather than rejected, so a URL is built in every
     * case; an empty password still hashes to a fixed 64-character value.
     */
    public static String buildUpdatePwdUrl(String account, String authCode, String oldPwd, String newPwd, int modType) {
        if (TextUtils.isEmpty(account)) {
            account = "";
        }
        if (TextUtils.isEmpty(authCode)) {
            authCode = "";
        }
        if (TextUtils.isEmpty(oldPwd)) {
            oldPwd = "";
        }
        if (TextUtils.isEmpty(newPwd)) {
            newPwd = "";
        }

        // Both passwords are double-hashed unconditionally, unlike in buildAuthUrl, so a value
        // that is already hashed would be hashed again.
        String oldHashPwd = sha256Hex(sha256Hex(oldPwd));
        String newHashPwd = sha256Hex(sha256Hex(newPwd));
        String token = LoginInfo.getInstance().getToken();
        long yyUid = LoginInfo.getInstance().getUid();
        String curTs = getTimeStamp();

        String encodeContent = "";
        try {
            // The uid is the long from LoginInfo, so for uid 42 at time 1000 the plaintext is
            // "42,1000".
            encodeContent = DesCipher.encrypt(yyUid + "," + curTs, token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mod_type is written as a quoted string and as_tgt takes the LoginInfo nickname value.
        String dataContent = String.format("{\"account\":\"%s\",\"authcode\":\"%s\",\"oldpass\":\"%s\",\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"newpass\":\"%s\",\"mod_type\":\"%s\"}", account, authCode, oldHashPwd, encodeContent, LoginInfo.getInstance().getNickname(), newHashPwd, modType);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);
        return String.format(LoginConfig.INSTANCE.getUpdatePwdUrlV2(), codeApp, sign, data);
    }




    /**
     * Returns "" for an empty address; the address is not checked against isValidEmail here.
     */
    public static String buildSendEmailUrl(String email) {
        String url = "";
        if (TextUtils.isEmpty(email)) {
            return url;
        }

        String dataContent = String.format("{\"email\":\"%s\"}", email);

        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);

        url = String.format(LoginConfig.INSTANCE.getSendEmailUrl(), codeApp, sign, data);
        return url;
    }


    /**
     * Returns "" for a null profile; otherwise builds the signed-in profile-update JSON, not a
     * URL.
     */
    public static String encodeUserInfo(UserProfile p) {
        String json = "";
        if (p == null)
            return json;
        String nickName = LoginInfo.getInstance().getNickname();
        String avantar = LoginInfo.getInstance().getAvatar();
        String token = LoginInfo.getInstance().getToken();
        String secret = LoginInfo.getInstance().getSecret();
        boolean hasExtra = LoginInfo.getInstance().hasExtra();
        long yyUid = LoginInfo.getInstance().getUid();
        String curTs = getTimeStamp();
        String encodeContent = "";
        try {
            // When LoginInfo reports extra data, the secret is the DES key and the avatar value
            // becomes as_tgt; otherwise the token is the key and the nickname value is as_tgt. The
            // logout, state-check and query builders repeat the same choice.
            if (hasExtra) {
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, secret);
            } else {
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasExtra) {
            json = buildUserInfoJson(encodeContent, avantar, p);
        } else {
            json = buildUserInfoJson(encodeContent, nickName, p);
        }
        LoginLog.logError("LoginUtils", " json = %s", json);
        return json;
    }

    /**
     * Uses JSONObject, so values are escaped, unlike the String.format builders; profile fields
     * that are null are left out.
     */
    public static String buildUserInfoJson(String encodeContent, String sTgt,
                                            UserProfile p) {
        String nickName = p.getNickname();
        String sex = p.getGender();
        String address = p.getRegion();
        String birthday = p.getBirthday();
        String words = p.getSignature();
        String phone = p.getMoreInfo();
        String picData = "";
        // compressBitmap returns an empty array rather than null for a missing avatar, so the
        // Base64 step runs in that case too.
        byte[] arr = LoginUrls.compressBitmap(p.getAvatar());
        if (arr != null) {
            try {
                picData = new String(Base64Codec.encode(arr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The caller's profile is modified: its portrait is replaced by the Base64 data, or by ""
        // if encoding failed.
        p.setPortrait(picData);
        String json = "";
        JSONObject body = new JSONObject();
        try {
            body.put("as_auth", encodeContent);
            body.put("as_tgt", sTgt);
            if (nickName != null)
                body.put("nickname", nickName);
            if (sex != null)
                body.put("gender", sex);
            if (address != null)
                body.put("region", address);
            if (birthday != null)
                body.put("birthday", birthday);
            if (words != null)
                body.put("signature", words);
            // picData starts as "" and is only replaced by a new String, so portrait is put into
            // every body.
            if (picData != null)
                body.put("portrait", picData);
            if (phone != null)
                body.put("more_info", phone);
            json = body.toString();
        } catch (JSONException e) {
            // On a JSON error the fields put so far are still returned.
            LoginLog.logError("login", " UserInfo jsonException ");
            e.printStackTrace();
            json = body.toString();
        }
        return json;
    }

    /**
     * Builds the logout URL from the current session; regId is copied into reg_id as given.
     */
    public static String buildUserLogoutUrl(String regId) {
        String url = "";
        String nickName = LoginInfo.getInstance().getNickname();
        String avantar = LoginInfo.getInstance().getAvatar();
        String token = LoginInfo.getInstance().getToken();
        String secret = LoginInfo.getInstance().getSecret();
        boolean hasExtra = LoginInfo.getInstance().hasExtra();
        long yyUid = LoginInfo.getInstance().getUid();
        String curTs = getTimeStamp();
        String encodeContent = "";
        try {
            if (hasExtra) {
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, secret);
            } else {
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent = "";
        if (hasExtra) {
            dataContent = String.format("{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"reg_id\":\"%s\"}", encodeContent, avantar, regId);
        } else {
            dataContent = String.format("{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"reg_id\":\"%s\"}", encodeContent, nickName, regId);
        }
        LoginLog.logError("LoginUtils", " dataContent = %s", dataContent);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);
        url = String.format(LoginConfig.INSTANCE.getUserLogoutUrl(), codeApp, sign, data);
        return url;
    }

    /**
     * Same steps as logout, plus a dev_type fixed at 0.
     */
    public static String buildLoginCheckStateUrl(String regId) {
        String url = "";
        String nickName = LoginInfo.getInstance().getNickname();
        String avantar = LoginInfo.getInstance().getAvatar();
        String token = LoginInfo.getInstance().getToken();
        String secret = LoginInfo.getInstance().getSecret();
        boolean hasExtra = LoginInfo.getInstance().hasExtra();
        long yyUid = LoginInfo.getInstance().getUid();
        String curTs = getTimeStamp();
        String encodeContent = "";
        try {
            if (hasExtra) {
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, secret);
            } else {
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent = "";
        if (hasExtra) {
            dataContent = String.format("{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"dev_type\":\"%s\",\"reg_id\":\"%s\"}", encodeContent, avantar, 0, regId);
        } else {
            dataContent = String.format("{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"dev_type\":\"%s\",\"reg_id\":\"%s\"}", encodeContent, nickName, 0, regId);
        }
        LoginLog.logError("LoginUtils", " dataContent = %s", dataContent);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);
        url = String.format(LoginConfig.INSTANCE.getLoginCheckStateUrl(), codeApp, sign, data);
        return url;
    }


    /**
     * The sign slot is filled with "", so this request has no signature, and data is the encoded
     * empty object "{}", which becomes "%7B%7D".
     */
    public static String buildFetchServerTimeUrl() {
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode("{}");
        return String.format(LoginConfig.INSTANCE.getFetchServerTimeUrl(), codeApp, "", data);
    }

    /**
     * 查询用户信息
     *
     * @return 用户信息 URL
     */
    public static String buildUserInfoQueryUrl() {
        // Asks for a fixed comma-separated list of profile fields, using the same session auth as
        // logout.
        String url = "";
        String nickName = LoginInfo.getInstance().getNickname();
        String avantar = LoginInfo.getInstance().getAvatar();
        String token = LoginInfo.getInstance().getToken();
        String secret = LoginInfo.getInstance().getSecret();
        boolean hasExtra = LoginInfo.getInstance().hasExtra();
        long yyUid = LoginInfo.getInstance().getUid();
        String curTs = getTimeStamp();
        String encodeContent = "";
        try {
            if (hasExtra) {
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, secret);
            } else {
                encodeContent = DesCipher.encrypt(yyUid + "," + curTs, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent = "";
        if (hasExtra) {
            dataContent = String.format("{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"fields\":\"%s\"}", encodeContent, avantar, "nickname,gender,region,birthday,signature,portrait,moreInfo");
        } else {
            dataContent = String.format("{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"fields\":\"%s\"}", encodeContent, nickName, "nickname,gender,region,birthday,signature,portrait,moreInfo");
        }
        LoginLog.logError("LoginUtils", " dataContent = %s", dataContent);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);
        url = String.format(LoginConfig.INSTANCE.getUserInfoQueryUrl(), codeApp, sign, data);
        return url;
    }



    /**
     * Returns "" when the open key or device token is empty.
     */
    public static String buildSnsLoginUrl(LoginRequest loginRequest, Integer devType, String regId) {
        String url = "";

        if (TextUtils.isEmpty(loginRequest.getOpenKey()) || TextUtils.isEmpty(loginRequest.getDeviceToken())) {
            return url;

        }
        String dataContent = "";
        String encodeContent = "";

        String timeStamp = getTimeStamp();
        try {
            // The DES key here is the SHA-256 hex of the device token, and the plaintext is the
            // timestamp alone, without a uid.
            encodeContent = DesCipher.encrypt(timeStamp, sha256Hex(loginRequest.getDeviceToken()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // openSource 6 takes the JSON form carrying both code and token; every other source uses
        // the code-preferring form.
        if (loginRequest.getOpenSource() == 6) {
            dataContent = loginRequest.toJsonWithCodeAndToken(encodeContent, devType, regId);
        } else {
            dataContent = loginRequest.toJsonPreferCode(encodeContent, devType, regId);
        }

        LoginLog.logError("LoginUtils", " dataContent = %s", dataContent);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);

        url = String.format(LoginConfig.INSTANCE.getSnsLoginUrl(), codeApp, sign, data);
        return url;
    }



    /**
     * Same steps as buildSnsLoginUrl, differing only in the bind-login template.
     */
    public static String buildSnsBindLoginUrl(LoginRequest loginRequest, Integer devType, String regId) {
        String url = "";

        if (TextUtils.isEmpty(loginRequest.getOpenKey()) || TextUtils.isEmpty(loginRequest.getDeviceToken())) {
            return url;

        }
        String dataContent = "";
        String encodeContent = "";

        String timeStamp = getTimeStamp();
        try {
            encodeContent = DesCipher.encrypt(timeStamp, sha256Hex(loginRequest.getDeviceToken()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loginRequest.getOpenSource() == 6) {
            dataContent = loginRequest.toJsonWithCodeAndToken(encodeContent, devType, regId);
        } else {
            dataContent = loginRequest.toJsonPreferCode(encodeContent, devType, regId);
        }

        LoginLog.logError("LoginUtils", " dataContent = %s", dataContent);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);

        url = String.format(LoginConfig.INSTANCE.getSnsBindLoginUrl(), codeApp, sign, data);
        return url;
    }


    /**
     * Returns "" when token or ticket is empty; yyUid is used as given, so 0 is encrypted as
     * "0,<millis>".
     */
    public static String buildSnsRefreshUrl(long yyUid, String token, String sTicket) {
        String url = "";

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(sTicket)) {
            return url;
        }

        String dataContent = "";
        String encodeContent = "";
        String timeStamp = getTimeStamp();
        try {
            encodeContent = DesCipher.encrypt(yyUid + "," + timeStamp, token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ticket is sent in s_t alongside the encrypted as_auth.
        dataContent = String.format("{\"as_auth\":\"%s\",\"s_t\":\"%s\"}", encodeContent, sTicket);
        LoginLog.logError("LoginUtils", " dataContent = %s", dataContent);
        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);

        url = String.format(LoginConfig.INSTANCE.getSnsRefreshUrl(), codeApp, sign, data);
        return url;
    }

    /**
     * Hashes the bytes of str in the platform default charset and returns 64 lowercase hex
     * characters; the result is null only if SHA-256 is unavailable.
     */
    public static String sha256Hex(String str) {
        String sha256sum = null;

        byte[] bytes = str.getBytes();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes);
            sha256sum = toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException nsae) {

        }

        return sha256sum;
    }

    /**
     * Each byte becomes two lowercase hex digits: masking with 0xFF turns -1 into 255, giving
     * "ff", and 10 gives "a", padded to "0a".
     */
    public static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < b.length; i++) {
            int mByte = b[i] & 0xFF;
            String hexStr = Integer.toHexString(mByte);
            if (hexStr.length() == 1) {
                sb.append("0");
            }
            sb.append(hexStr);
        }

        return sb.toString();
    }

    /**
     * Null or empty input gives "" with an info log; encoding is form-style UTF-8, so a space
     * becomes "+" and "{" becomes "%7B".
     */
    public static String urlEncode(String str) {

        String encode = "";

        if (TextUtils.isEmpty(str)) {
            LoginLog.logInfo("LoginUtils", "Pay PayUtils encode text is null");
            return encode;
        }

        try {
            encode = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            LoginLog.logError("LoginUtils", "Pay PayUtils encode exception: %s", uee);
            // Falls back to the raw text if UTF-8 were unsupported.
            encode = str;
        }

        return encode;
    }

    /**
     * Reads the IMEI through TelephonyManager and depends on the context held by LoginConfig.
     */
    public static String getDeviceId() {

        Context context = LoginConfig.INSTANCE.getContext();

        // 普通手机会填充此字段
        String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // An empty id, an id made only of zeros, or the one literal id listed here is treated as
        // missing and replaced by a per-install random UUID.
        if (TextUtils.isEmpty(id) || id.matches("0+") || id.equals("004999010640000")) {
            SharedPreferences sp = context.getSharedPreferences("login_commom_ref", Context.MODE_PRIVATE);
            id = sp.getString("RANDOM_UUID", "");
            // The UUID is created once and stored, and later calls return it, so the id stays the
            // same until the app's data is cleared.
            if (TextUtils.isEmpty(id)) {
                // 随机UUID，以应付无 IMEI 的情况
                id = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("RANDOM_UUID", id);
                // commit writes synchronously, so the value is saved before the id is returned.
                editor.commit();
            }
        }

        return id;
    }

    /**
     * A null from TelephonyManager becomes "", so callers can format the value directly.
     */
    public static String getSubscriberId() {
        Context context = LoginConfig.INSTANCE.getContext();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getSubscriberId();
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        return id;
    }

    /**
     * 返回当前时间的毫秒。
     *
     * @return 当前时间毫秒
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Millisecond time as decimal text, such as "1000" for one second after the epoch; it is the
     * time part of every encrypted as_auth and ts value.
     */
    public static String getTimeStamp() {
        return String.valueOf(getCurrentTimeMillis());
    }

    /**
     * 分钟数转化成毫秒数
     *
     * @param minutes 分钟数，负值时将返回0
     * @return 毫秒数
     */
    public static long minutesToMillis(int minutes) {
        // The long literals keep the product out of int overflow: 5 gives 300000, and 40000 gives
        // 2400000000, which is beyond the int range.
        return minutes < 0 ? 0 : minutes * 60L * 1000L;
    }

    /**
     * Matches the whole string against the pattern; a null email throws NullPointerException.
     */
    public static boolean isValidEmail(String email) {
        return email.matches("\\w+@(\\w+.)+[a-z]{2,3}");
    }

    /**
     * Counts as hashed only when longer than 25 characters and all hex; a 64-character sha256Hex
     * result passes, while "secret" fails on length.
     */
    public static final boolean isHashedPassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() <= 25) {
            return false;
        }

        return password.matches("[0-9a-fA-F]+");
    }

    /**
     * Returns an empty array for null; otherwise JPEG quality starts at 100 and drops by 10 per
     * pass while the output is over the size limit.
     */
    public static byte[] compressBitmap(Bitmap bit) {
        byte[] res = new byte[0];
        if (bit == null)
            return res;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
// 把压缩后的数据存放到out中
        int options = 100;
        bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Integer division sets the real limit: 307200 bytes gives 300 and stops the loop, while
        // 308224 gives 301 and compresses again.
        while (out.toByteArray().length / 1024 > 300) {
// 循环判断如果压缩后图片是否大于300kb,大于继续压缩
            out.reset(); // 重置out即让下一次的写入覆盖之前的内容
            options -= 10;// 图片质量每次减少10
            bit.compress(Bitmap.CompressFormat.JPEG, options, out); // 这里压缩options%，把压缩后的数据存放到out中
        }
        // The bytes of the last pass are returned, whatever quality produced them.
        res = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }



    /**
     * Parse all the params in this url to bundle.
     */
    public static Bundle parseUrlBundle(String url) {
        // Query and fragment parameters are merged into one Bundle; a malformed URL gives an empty
        // Bundle instead of an exception.
        Bundle bundle;
        try {
            URL u = new URL(url);
            bundle = parseQueryBundle(u.getQuery());
            bundle.putAll(parseQueryBundle(u.getRef()));
        } catch (MalformedURLException e) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Parse part of the url to a bundle. Eg: "conference_id=example:100004&access_token=xxx"
     */
    public static Bundle parseQueryBundle(String query) {
        // A null query gives an empty Bundle.
        Bundle bundle = new Bundle();
        if (query != null) {
            String[] parts = query.split("&");
            for (String part : parts) {
                // The split limit of 2 keeps later "=" signs in the value: "k=a=b" gives key k and
                // value "a=b", and "flag" alone gives value "".
                String[] keyValue = part.split("=", 2);
                // Keys and values are URL-decoded, and a repeated key keeps its last value.
                bundle.putString(URLDecoder.decode(keyValue[0]), keyValue.length > 1 ? URLDecoder.decode(keyValue[1]) : "");
            }
        }
        return bundle;
    }

    /***
     * 是否与上次登录密码一致
     */
    public static boolean checkPassword(String account, String password) {
        // Compares against the account record held by Login; the result is false if none is
        // stored.
        boolean valid = false;
        AccountInfo accountInfo = Login.INSTANCE.getAccountByName(account);
        if(accountInfo!=null){
            String acct = accountInfo.accountName;
            String  pwd = accountInfo.pwd;
            if(!TextUtils.isEmpty(acct)&&!TextUtils.isEmpty(password)&&acct.equals(account)){
                // Plain passwords are double-hashed to match the stored form; values that already
                // look hashed are compared as given.
                if(!LoginUrls.isHashedPassword(password)){
                    password = LoginUrls.sha256Hex(LoginUrls.sha256Hex(password));

                }
                // True only on exact, case-sensitive equality with the stored pwd.
                if(password.equals(pwd)){
                    valid = true;
                }
            }
        }

        return valid;
    }

    /**
     * Returns "" for null; otherwise the report's own JSON is signed and filled into the
     * report-fail template.
     */
    public static String buildReportFailUrl(AccessFailLog fail) {
        String url = "";
        if(fail==null){
            return url;
        }
        String dataContent = fail.toJson();

        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);

        url = String.format(LoginConfig.INSTANCE.getReportFailUrl(), codeApp, sign, data);
        return url;
    }

    /**
     * Same steps as the failure report, with the success template.
     */
    public static String buildReportSucUrl(AccessSuccessLog suc) {
        String url = "";
        if(suc==null){
            return url;
        }
        String dataContent = suc.toJson();

        String sign = urlEncode(sha256Hex(String.format("data=%s&key=%s", dataContent, LoginConfig.INSTANCE.getSign())));
        String codeApp = urlEncode(LoginConfig.INSTANCE.getAppId());
        String data = urlEncode(dataContent);

        url = String.format(LoginConfig.INSTANCE.getReportSucUrl(), codeApp, sign, data);
        return url;
    }


}
