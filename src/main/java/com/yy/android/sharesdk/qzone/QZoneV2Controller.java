/*
 * Drives QQ login, profile lookup and sharing through the Tencent Open SDK on behalf of a
 * ShareHost. setKeyInfo creates the Tencent instance and reloads any stored account. login clears
 * the SDK session and starts authorization, then binds the resulting QZoneTokenInfo to the host
 * and reports through the saved listener. getSnsInfo logs in first when the token is incomplete,
 * then fetches the profile over HTTPS into a UserInfo2. share sends to shareToQQ or shareToQzone
 * depending on the platform id. Each login or share replaces the shared uiListener, and the host
 * must pass activity results to onActivityResult so that listener receives the SDK outcome.
 */
package com.yy.android.sharesdk.qzone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yy.android.sharesdk.AbsSdkController;
import com.yy.android.sharesdk.callback.ShareExtra;
import com.yy.android.sharesdk.callback.ShareHost;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.http2.ResultCallback;
import com.yy.android.sharesdk.http2.StringHttpTask;
import com.yy.android.sharesdk.http2.TaskQueue;
import com.yy.android.sharesdk.log.SdkLog;
import com.yy.android.sharesdk.model.ShareParams;
import com.yy.android.sharesdk.model.TextContent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QZoneV2Controller extends AbsSdkController {

    /**
     * Null until setKeyInfo passes checkPrerequisites; login and logout dereference it without a
     * null check.
     */
    private Tencent tencent;
    private String openId;
    /**
     * Set by a login callback, by AuthResultHandler or from the host's stored account in isLogin;
     * cleared by isSsoSupported.
     */
    private QZoneTokenInfo tokenInfo;
    private UserInfo2 userInfo;
    /**
     * Saved by the public login so that asynchronous SDK callbacks and AuthResultHandler can
     * report to it later.
     */
    private ShareListener listener;
    /**
     * The three %s are filled in order with the access token, the app id and the openid.
     */
    private String userInfoUrlFormat = "https://graph.qq.com/user/get_user_info?access_token=%s&oauth_consumer_key=%s&openid=%s";

    /**
     * Created anew on every login call, so getAuthHandler returns null before the first login.
     */
    private AuthResultHandler authHandler;


    public QZoneV2Controller(ShareHost host, int platformId) {
        super(host, platformId);
    }

    @Override
    public void setKeyInfo(String appId, String appKey, String redirectUrl, TextContent config) {
        super.setKeyInfo(appId, appKey, redirectUrl, config);
        // The instance is created only when the app id is non-empty and the SDK classes load.
        // isLogin(null) then loads any stored account into tokenInfo without notifying anyone.
        if (checkPrerequisites(null)) {

            SdkLog.debug("class exist ,  tencnet , appKey = %s, onRecordListener.getContext() = %s ", appId, host.getContext() == null);
            // host.getContext() must be non-null here, as its application context is taken
            // directly.
            tencent = Tencent.createInstance(appId,host.getContext().getApplicationContext());
            isLogin(null);
        }
    }

    @Override
    public boolean isAppInstalled() {
        return isQQInstalled();
    }

    @Override
    public void login(final Activity activity, ShareListener listener) {
        SdkLog.debug("QZoneV2Controller"," QZoneV2 bind ");
        if (!checkPrerequisites(listener)) {
            return;
        }
        this.listener = listener;
        authHandler = new AuthResultHandler();

        // new Handler() binds to the calling thread's Looper, so the caller needs one, normally
        // the main thread. The logout and login then run on a later pass of that loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent.isSessionValid()) {
                    tencent.logout(activity);
                }
                // The SDK session is cleared first when it is valid, so the new
                // authorization starts from nothing.
                login(activity);
            }
        });
    }

    // Starts QQ authorization and stores the returned token.
    private void login(final Activity activity) {
        // Replacing the shared uiListener is what lets onActivityResult deliver the login result
        // to this callback.
        uiListener  = new IUiListener() {

            @Override
            public void onComplete(Object response) {
                try {
                    Log.e("hailong"," tencent.login onComplete ");
                    // A missing access_token, expires_in or openid makes getString throw; the
                    // catch below then reports code 16 through notifyError.
                    JSONObject json = (JSONObject) new JSONTokener(response.toString()).nextValue();
                    String accessToken = json.getString("access_token");
                    String expires = json.getString("expires_in");
                    // The openid is kept on the controller as well as in the token, and it is
                    // assigned before the access token is checked.
                    openId = json.getString("openid");
                    if (!TextUtils.isEmpty(accessToken)) {
                        tokenInfo = new QZoneTokenInfo();
                        tokenInfo.setAppId(getAppId());
                        tokenInfo.setAccessToken(accessToken);
                        tokenInfo.setOpenId(openId);
                        // A non-numeric expires_in leaves expiresIn at 0, which makes isValid
                        // treat the token as already expired.
                        if (expires.matches("[0-9]+")) {
                            tokenInfo.setExpiresIn(Long.parseLong(expires));
                        }

                        // Seconds, matching the unit isValid compares against.
                        tokenInfo.setAuthTime(System.currentTimeMillis() / 1000);
                        // The account is bound to the host before the listener hears of success,
                        // so a listener that reads the host finds it.
                        host.bindAccount(tokenInfo, getPlatformId());
                        notifySuccess(listener);

                    } else {
                        notifyError(listener);
                    }
                } catch (Exception e) {
                    notifyError(listener);
                }
            }

            @Override
            public void onError(UiError error) {
                notifyError(listener);
            }

            @Override
            public void onCancel() {
                notifyCancel(listener);
            }

        };

        tencent.login(activity, "all", uiListener);

    }


    @Override
    public void getSnsInfo(final Activity activity, final ShareListener listener) {

        if (!checkPrerequisites(listener)) {
            return;
        }


        // The token counts as unusable when it is missing, its access token is empty or its openid
        // is empty.
        if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getAccessToken()) || TextUtils.isEmpty(tokenInfo.getOpenId2())) {

            // login stores this wrapper as the controller's listener. A cancel reaches the caller
            // as onStart and an error as onProgress, through the forwarding below.
            login(activity , new ShareListener(){

                @Override
                public boolean isCancelled() {
                    return false;
                }

                @Override
                public void onFinish(SocialAccount account, ShareExtra extra, String text) {

                    // Runs after a successful login, which has just set tokenInfo, and reports the
                    // profile to the caller's own listener.
                    requestUserInfo(listener);
                }

                @Override
                public void onProgress(int errorCode) {
                    if (listener != null) {
                        listener.onProgress(errorCode);
                    }


                }

                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart();
                    }

                }
            });

        } else {
            //request user info
            requestUserInfo(listener);

        }

    }

    @Override
    public void isLogin(ShareListener listener) {

        if (!checkPrerequisites(listener)) {
            return;
        }

        // A token held in memory is reported without an expiry check. With a null listener,
        // control falls to the branch below and the stored account is reloaded.
        if (tokenInfo != null && listener != null) {
            listener.onFinish(tokenInfo, userInfo, null);
        } else {
            // The account stored by the host for this platform id must be a QZoneTokenInfo, or the
            // cast below throws ClassCastException.
            final SocialAccount account = host.getAccount(getPlatformId());
            if (account != null) {
                tokenInfo = (QZoneTokenInfo) account;
                if (listener != null) {
                    // The cached tokenInfo is replaced even when it has expired; only the listener
                    // is told code 9 instead of success.
                    if (tokenInfo.isValid()) {
                        listener.onFinish(tokenInfo, userInfo, null);
                    } else {
                        // stored token has expired
                        listener.onProgress(9);

                    }
                }
            } else {
                if (listener != null) {
                    // no stored account
                    listener.onProgress(21);
                }
            }
        }

    }


    @Override
    public void logout(ShareListener listener) {

        if (!checkPrerequisites(listener)) {
            return;
        }

        // Called for its side effect of clearing tokenInfo and userInfo.
        isSsoSupported();
        host.hasAccount(getPlatformId());
        tencent.logout(host.getContext());

        // The listener is dereferenced unconditionally here, so callers must pass a non-null one.
        listener.onFinish(null, null, null);
    }

    @Override
    public void share(Activity activity, ShareParams params, ShareListener listener) {

        if (!checkPrerequisites(listener)) {
            return;
        }

        // The missing SDK activities are reported as code 29 before any share is attempted.
        if (!isManifestConfigured()) {
            listener.onProgress(29);
            return;
        }

        // Platform id 6 goes to shareToQQ and id 8 to shareToQzone; any other id does nothing and
        // the listener is never called.
        if (getPlatformId() == 6) {
            // Arguments are positional and follow the parameter order title, summary, imageUrl,
            // targetUrl.
            shareFeed(activity, params.getTitle(), params.summary, params.getImageUrl(), params.getUrl(), listener);
        } else if (getPlatformId() == 8) {

            shareImage(activity ,params.getTitle(), params.summary, params.getImageUrl(), params.getUrl(), listener);


        }

    }

    /**
     * Clears the cached token and profile each time it is called and always returns true.
     */
    @Override
    public boolean isSsoSupported() {
        tokenInfo = null;
        userInfo = null;
        return true;
    }

    public AuthResultHandler getAuthHandler() {
        return authHandler;
    }

    private void shareFeed(final Activity activity ,String title, String summary, String imageUrl, String targetUrl, final ShareListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);

        // The image goes under imageUrl or imageLocalUrl depending on isHttpUrl and isLocalFile;
        // when neither holds, no image key is set.
        if (isHttpUrl(imageUrl)) {
            bundle.putString("imageUrl", imageUrl);
        } else if (isLocalFile(imageUrl)) {
            bundle.putString("imageLocalUrl", imageUrl);
        }

        // With no Tencent instance the method returns without calling the listener.
        if (tencent == null) {
            SdkLog.error("QZoneV2Controller", " tencent == null ");
            return ;
        }

        // The SDK share call is posted through the SDK's main handler rather than called on the current thread.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the runnable runs later than the check above.
                if (tencent != null) {
                    uiListener = new IUiListener(){

                        @Override
                        public void onComplete(Object response) {
                            SdkLog.debug("QZoneV2Controller","-- QZone share onComplete --");
                            // Success passes the current token and profile, with an empty string
                            // as the text.
                            listener.onFinish(tokenInfo,userInfo,"");

                        }

                        @Override
                        public void onError(UiError error) {
                            if (error != null) {

                                SdkLog.debug("-- QZone share onError | message = %s ,detail = %s-- " ,error.errorMessage,error.errorDetail);
                            }

                            // Any share error, whether or not details are present, is reported as
                            // code 10.
                            listener.onProgress(10);

                        }

                        @Override
                        public void onCancel() {
                            // A cancel is reported as onStart, the same convention notifyCancel
                            // uses.
                            listener.onStart();
                            SdkLog.debug("QZoneV2Controller","-- QZone share onCancel --");
                        }

                    };
                    tencent.shareToQQ(activity, bundle, uiListener);
                }
            }
        });

    }




    /**
     * Builds a req_type 0 request for shareToQzone. The image is wrapped in a one-element list
     * under imageUrl; a null imageUrl still yields a list holding one null.
     */
    private void shareImage(final Activity activity ,String title, String summary, String imageUrl, String targetUrl, final ShareListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 0);
        bundle.putString("title", title);
        bundle.putString("summary",  summary);
        bundle.putString("targetUrl",  targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        bundle.putStringArrayList("imageUrl", imageUrls);


        if (tencent == null) {
            SdkLog.error("QZoneV2Controller", " tencent == null ");
            return ;
        }

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    uiListener = new IUiListener(){

                        @Override
                        public void onComplete(Object response) {
                            SdkLog.debug("QZoneV2Controller","-- QZone share onComplete --");
                            listener.onFinish(tokenInfo,userInfo,"");

                        }

                        @Override
                        public void onError(UiError error) {
                            if (error != null) {

                                SdkLog.debug("-- QZone share onError | message = %s ,detail = %s-- " ,error.errorMessage,error.errorDetail);
                            }

                            listener.onProgress(10);

                        }

                        @Override
                        public void onCancel() {
                            listener.onStart();
                            SdkLog.debug("QZoneV2Controller","-- QZone share onCancel --");
                        }

                    };
                    // As in shareFeed, this callback becomes the shared uiListener, so
                    // onActivityResult delivers the Qzone result here.
                    tencent.shareToQzone(activity, bundle, uiListener);
                }
            }
        });

    }


    /**
     * The default listener only logs. It is in effect if onActivityResult runs before any login or
     * share has replaced it.
     */
    IUiListener uiListener  = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            SdkLog.debug("QZoneV2Controller","-- QZone share onComplete --");

        }

        @Override
        public void onError(UiError error) {
            if (error != null) {

                SdkLog.debug("-- QZone share onError | message = %s ,detail = %s-- " ,error.errorMessage,error.errorDetail);
            }

        }

        @Override
        public void onCancel() {
            SdkLog.debug("QZoneV2Controller","-- QZone share onCancel --");
        }

    };


    /**
     * Requires a non-null tokenInfo. An empty token or openid is reported as code 21, and the
     * listener is dereferenced there without a null check.
     */
    private void requestUserInfo(final ShareListener listener ) {
        final String accessToken = tokenInfo.getAccessToken();
        final String openId = tokenInfo.getOpenId2();

        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
            listener.onProgress(21);
            return;
        }

        // For token T, app id A and openid O this gives
        // ...access_token=T&oauth_consumer_key=A&openid=O; the values are inserted as-is, without
        // URL encoding.
        String accessUrl = String.format(userInfoUrlFormat, accessToken, getAppId(), openId);

        StringHttpTask task = new StringHttpTask(accessUrl, "GET", 4, new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // A null body is treated like a failed request and reported as code 16.
                if (result == null) {
                    if (listener != null) {
                        listener.onProgress(16);
                    }
                    return;
                }

                JSONObject jObj;
                try {
                    jObj = new JSONObject(result.toString());
                    String nickName = jObj.optString("nickname");
                    String sex = jObj.optString("gender");
                    String figureUrl = jObj.optString("figureurl_qq_2");

                    UserInfo2 userInfo = new UserInfo2();
                    userInfo.setAvatarUrl(figureUrl);
                    userInfo.setNickname(nickName);
                    // Gender text containing 男 maps to 1; anything else, including a missing field
                    // (optString then gives ""), maps to 2.
                    if (sex.contains("男")) {
                        userInfo.setGender(1);
                    } else {
                        userInfo.setGender(2);
                    }

                    // Kept on the controller so that later notifySuccess and share callbacks pass
                    // the same profile.
                    QZoneV2Controller.this.userInfo = userInfo;
                    if (listener != null) {
                        // The account argument is null here; only the profile is delivered.
                        listener.onFinish(null, userInfo, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onProgress(16);
                    }
                }

            }

            @Override
            public void onFailure(Object someError) {
                if (listener != null) {
                    listener.onProgress(16);
                }

            }

        });


        // Unlike notifySuccess and notifyError, the callbacks above call the listener directly
        // instead of posting to mainHandler.
        TaskQueue.getInstance().executeTask(task);

    }


    /**
     * Reports a cancel as onStart, posted on mainHandler.
     */
    private void notifyCancel(final ShareListener listener) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }

        });
    }

    /**
     * Every login failure is collapsed to code 16, posted on mainHandler.
     */
    private void notifyError(final ShareListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(16);
                }
            }

        });
    }

    /**
     * tokenInfo and userInfo are read when the runnable runs, not when it is posted, so later
     * changes to them are what the listener sees.
     */
    private void notifySuccess(final ShareListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish(tokenInfo, userInfo, null);

                }
            }

        });
    }


    /**
     * Loads both SDK classes by name, so a missing SDK shows up as false here instead of as an
     * error at first use.
     */
    private boolean hasTencentSdk() {
        boolean hasSdk = false;
        try {
            Class tencent = Class.forName("com.tencent.tauth.Tencent");
            Class result = Class.forName("com.tencent.tauth.IUiListener");
            hasSdk = tencent != null && result != null;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return hasSdk;
    }

    /**
     * Returns true if the application's manifest declares both activities
     * the Tencent SDK needs for authorization and sharing.
     */
    public boolean isManifestConfigured() {
        boolean ret = false;
        try {
            Context context = host.getContext();
            if (context != null) {
                PackageManager manager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context.getPackageName(), "com.tencent.tauth.AuthActivity");
                // getActivityInfo throws NameNotFoundException for an undeclared activity, so the
                // first missing one jumps to the catch and the result stays false; a null context
                // also gives false.
                ActivityInfo activityInfo1 = manager.getActivityInfo(componentName, 0);

                ComponentName componentName2 = new ComponentName(context.getPackageName(), "com.tencent.connect.common.AssistActivity");
                ActivityInfo activityInfo2 = manager.getActivityInfo(componentName2, 0);
                ret = activityInfo1 != null && activityInfo2 != null;
            }

        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.info("QZoneV2Controller", " createInstance() error --end ,localNameNotFoundException ");
        }
        return ret;
    }

    /**
     * Checks in order: an empty app id gives code 28 and missing SDK classes give 26. A null
     * listener is allowed and simply gets no code.
     */
    private boolean checkPrerequisites(ShareListener listener) {
        boolean ret = false;
        if (TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onProgress(28);
            }
        } else if (!hasTencentSdk()) {
            if (listener != null) {
                listener.onProgress(26);
            }
        } else {
            ret = true;
        }

        return ret;
    }

    /* 分享QQ是否可用 */
    private boolean isQQInstalled() {
        // Reports installed unless the package manager throws NameNotFoundException for the QQ
        // package; GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
        boolean isInstalled = true;
        try {
            Context context = host.getContext();
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    // Forwards Tencent SDK activity results to the current listener.
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Codes 10103 and 10104 go through onActivityResultData and 11101 through handleLoginData;
        // any other code is ignored. Both paths deliver to whichever uiListener was installed
        // last.
        if (requestCode == 10103 ||
                requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, uiListener);
        }

        if (requestCode == 11101) {
            if (tencent != null) {
                tencent.handleLoginData(intent, uiListener);
            }
        }


    }


    /**
     * Turns an authorization result carried in Intent extras into a bound QZoneTokenInfo. When a
     * QQ number is present, it also fetches the openid before reporting success. Without a QQ
     * number the token is bound but the listener is never notified.
     */
    public class AuthResultHandler {

        public void handleAuthIntent(Intent intent) {
            // The intent must carry extras and an expires_in value, since both are dereferenced
            // below without a null check.
            Bundle bundle = intent.getExtras();
            String raw = bundle.getString("raw");
            String accessToken = bundle.getString("access_token");
            String expiresIn = bundle.getString("expires_in");
            String errorCode = bundle.getString("error");
            /**错误信息*/
            String errorDes = bundle.getString("error_description");
            String qqNum = bundle.getString("qq_num");

            // The raw response and the access token are masked as *** so they never reach the log.
            SdkLog.info("QZoneV2Controller", String.format("raw: %s, access_token:%s, expires_in:%s,qqNum:%s",
                    raw == null ? null : "***", accessToken == null ? null : "***", expiresIn, qqNum));

            tokenInfo = new QZoneTokenInfo();
            tokenInfo.setAppId(getAppId());
            tokenInfo.setAccessToken(accessToken);
            if (expiresIn.matches("[0-9]+")) {
                tokenInfo.setExpiresIn(Long.parseLong(expiresIn));
            }
            tokenInfo.setQqNum(qqNum);
            tokenInfo.setAuthTime(System.currentTimeMillis() / 1000);
            // The token is bound before the openid is known; onOpenIdReceived binds it again once
            // the openid has been added.
            host.bindAccount(tokenInfo, getPlatformId());

            if (!TextUtils.isEmpty(qqNum)) {
                requestOpenId(accessToken);
            }

        }

        /**
         * A null token skips the request and notifies nobody; a failed request reports code 23.
         */
        private void requestOpenId(final String access_token) {
            if (access_token != null) {
                com.tencent.zone.tauth.TencentOpenAPI.openid(access_token, new com.tencent.zone.tauth.http.Callback() {

                    @Override
                    public void onSuccess(Object result) {
                        onOpenIdReceived(result);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        notifyAuthError();
                    }
                });
            }
        }

        /**
         * A result of any other type is ignored, leaving the listener without a callback.
         */
        private void onOpenIdReceived(Object result) {
            if (result instanceof com.tencent.zone.tauth.bean.OpenId) {
                openId = ((com.tencent.zone.tauth.bean.OpenId) result).getOpenId();
                SdkLog.info(" QZone V2 openId = %s", openId);
                if (tokenInfo != null) {
                    tokenInfo.setOpenId(openId);
                }

                host.bindAccount(tokenInfo, getPlatformId());

                // Reports to the listener saved by the controller's public login, which is null if
                // no login has run.
                notifySuccess(listener);
            }
        }

        private void notifyAuthError() {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(23);
                    }
                }

            });
        }

    }
}
