/*
 * Plain stand-in for the Tencent QQ open SDK's entry class (com.tencent.tauth.Tencent), not its source; the SDK
 * is not served. Only the methods the share SDK calls are here.
 * QQ sign-in and sharing go through the QQ app with a protocol that cannot be had here, so login and the two
 * share calls answer the listener, on the main thread, as the SDK does when QQ cannot be used: with an error
 * (code -6). No session is ever made, so isSessionValid() is false until one would be. The activity-result
 * handlers read a response the way the SDK does (a cancelled result -> cancel; the JSON in the extra
 * "key_response" -> complete; no data -> error).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int ERROR_UNAVAILABLE = -6;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        unavailable(listener, "QQ sign-in is not available (QQ SDK stand-in), app id " + appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener, "sharing to QQ is not available (QQ SDK stand-in)");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener, "sharing to Qzone is not available (QQ SDK stand-in)");
    }

    /** A sign-in result also makes the session. */
    public void handleLoginData(Intent data, IUiListener listener) {
        JSONObject response = deliver(Activity.RESULT_OK, data, listener);
        if (response != null && response.has("access_token")) {
            accessToken = response.optString("access_token", null);
            openId = response.optString("openid", null);
            expiresAt = System.currentTimeMillis() + response.optLong("expires_in", 0) * 1000;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        deliver(resultCode, data, listener);
        return true;
    }

    private static JSONObject deliver(int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return null;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return null;
        }
        String raw = data == null ? null : data.getStringExtra("key_response");
        if (raw == null) {
            listener.onError(new UiError(-4, "onActivityResult: intent data is null", null));
            return null;
        }
        try {
            JSONObject response = new JSONObject(raw);
            listener.onComplete(response);
            return response;
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "cannot parse response", raw));
            return null;
        }
    }

    private static void unavailable(final IUiListener listener, final String message) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_UNAVAILABLE, message, null));
            }
        });
    }
}
