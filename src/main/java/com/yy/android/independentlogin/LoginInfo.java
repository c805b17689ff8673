package com.yy.android.independentlogin;

import android.text.TextUtils;

import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.request.DesCipher;
import com.yy.android.independentlogin.request.LoginUrls;

/**
 * The current login: the GrantResult of an account login or the SnsLoginResult of a third-party
 * (sns) login, and the credentials LoginUrls signs its requests with.
 * <p>
 * An account login authenticates to the sign-in service with its as_SessionKey (getToken) and
 * as_tgt (getNickname); an sns login has no "as" pair and uses its s_SessionKey (getSecret) and
 * s_t (getAvatar) instead, which is why LoginUrls picks by hasExtra().
 */
public class LoginInfo {

    private static final LoginInfo INSTANCE = new LoginInfo();

    private GrantResult info;

    public static LoginInfo getInstance() {
        return INSTANCE;
    }

    public synchronized GrantResult getInfo() {
        return info;
    }

    public synchronized void setInfo(GrantResult info) {
        this.info = info;
    }

    public synchronized void clear() {
        info = null;
    }

    /**
     * True when the current login is a third-party (sns) login.
     */
    public synchronized boolean hasExtra() {
        // instanceof is false for null, so having no login counts as not being an sns login.
        return info instanceof SnsLoginResult;
    }

    public synchronized String getUidString() {
        return info == null || info.getUid() == null ? "" : info.getUid();
    }

    /**
     * The uid as a number; 0 when there is no login or the uid is not numeric.
     */
    public long getUid() {
        String uid = getUidString();
        // The digits-only check keeps parseLong from throwing on an empty or non-numeric uid.
        return uid.matches("\\d+") ? Long.parseLong(uid) : 0;
    }

    public synchronized String getAccount() {
        return info == null ? null : info.getAccount();
    }

    /**
     * The as_SessionKey of an account login: the key of its as_auth.
     */
    public synchronized String getToken() {
        return info == null ? null : info.getAsSessionKey();
    }

    /**
     * The as_tgt ticket of an account login, sent as "as_tgt".
     */
    public synchronized String getNickname() {
        return info == null ? null : info.getAsTgt();
    }

    /**
     * The s_SessionKey of the login: the key of an sns login's as_auth.
     */
    public synchronized String getSecret() {
        return info == null ? null : info.getSessionKey();
    }

    /**
     * The service ticket (s_t) of the login; an sns login sends it as "as_tgt" and the app
     * server takes it as the sT header.
     */
    public synchronized String getAvatar() {
        return info == null ? null : info.getSessionTicket();
    }

    /**
     * The third-party access token of an sns login, else null.
     */
    public synchronized String getExtraValue() {
        // hasExtra() and the cast run under the same lock, so info cannot be swapped between the
        // check and the cast.
        return hasExtra() ? ((SnsLoginResult) info).getAccessToken() : null;
    }

    /**
     * The third-party open id of an sns login, else null.
     */
    public synchronized String getExtraCode() {
        return hasExtra() ? ((SnsLoginResult) info).getOpenId() : null;
    }

    /**
     * The sAuth header of the app server: "uid,timestamp" 3DES-encrypted with the login's
     * s_Session, as the app builds it from its stored session; "" without a login.
     */
    public synchronized String getSessionAuth() {
        // Without an s_Session there is no key to encrypt with, so the header is "" instead.
        if (info == null || TextUtils.isEmpty(info.getSession())) {
            return "";
        }
        try {
            // The timestamp changes the text on every call, so two calls give different headers.
            // The uid is "" when it is null.
            return DesCipher.encrypt(getUidString() + "," + LoginUrls.getTimeStamp(), info.getSession());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A login expires lifeCycle seconds after its timestamp (milliseconds); one whose timestamp
     * or life cycle is not a number counts as expired.
     */
    public synchronized boolean isExpired() {
        if (info == null) {
            return true;
        }
        String ts = info.getTimestamp();
        String life = info.getLifeCycle();
        // Checking the pattern before parsing turns a missing, negative or non-numeric value into
        // "expired" rather than an exception.
        if (ts == null || life == null || !ts.matches("\\d+") || !life.matches("\\d+")) {
            return true;
        }
        // For example, timestamp 1000000 and lifeCycle 3600 give an expiry at 1000000 + 3600000 =
        // 4600000 ms.
        return LoginUrls.getCurrentTimeMillis() > Long.parseLong(ts) + Long.parseLong(life) * 1000L;
    }
}
