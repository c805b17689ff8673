/*
 * Connects the share SDK to Sina Weibo through the older Weibo SDK's web authorization and REST
 * calls: it authorizes, keeps the resulting SinaTokenInfo, posts statuses and fetches the user's
 * profile. A successful authorization is stored in the token field and handed to the host through
 * bindAccount. share and getSnsInfo reuse that token while it still forms a valid session;
 * otherwise they authorize through startAuthorize and continue from that listener's onFinish. Post
 * results reach the caller through the shared weiboListener and the listener field, and profile
 * results go through dispatchUserInfo; both post onto mainHandler. login, isLogin, share and
 * getSnsInfo first pass checkConfig, which requires appId, appKey and redirectUrl.
 */
package com.yy.android.sharesdk.sina;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.weibo.sdk.android.Oauth2AccessToken;
import com.sina.weibo.sdk.android.Weibo;
import com.sina.weibo.sdk.android.WeiboAuthListener;
import com.sina.weibo.sdk.android.WeiboDialogError;
import com.sina.weibo.sdk.android.WeiboException;
import com.sina.weibo.sdk.android.api.StatusesAPI;
import com.sina.weibo.sdk.android.net.RequestListener;
import com.yy.android.sharesdk.AbsSdkController;
import com.yy.android.sharesdk.callback.ResultListener;
import com.yy.android.sharesdk.callback.ShareExtra;
import com.yy.android.sharesdk.callback.ShareHost;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.http.HttpTask;
import com.yy.android.sharesdk.http.RequestParams2;
import com.yy.android.sharesdk.log.SdkLog;
import com.yy.android.sharesdk.model.ShareItem;
import com.yy.android.sharesdk.model.ShareParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaController extends AbsSdkController {

    /**
     * Current authorization. login sets it, isLogin loads it from the host's stored account, and
     * isSsoSupported clears it.
     */
    protected SinaTokenInfo token;
    /**
     * Cached profile from the last fetch. While it is non-null, getSnsInfo returns it without
     * sending a request.
     */
    protected SinaUserInfo userInfo;

    /**
     * Caller of the most recent post. postShare writes it, and weiboListener's posted runnables
     * read it when they run, so a later post changes which caller those callbacks reach.
     */
    private ShareListener listener;

    /**
     * Shared callback for every status request sent by postShare. Both outcomes are re-posted to
     * mainHandler before the listener is notified.
     */
    private RequestListener weiboListener = new RequestListener() {

        @Override
        public void onComplete(final String result) {
            SdkLog.debug("SinaSdkController", "-- share  onComplete--");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinish(token, userInfo, result);
                    }
                }
            });
        }

        @Override
        public void onError(final WeiboException err) {
            SdkLog.debug("-- share onError  %s --", err.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An error message that parses as JSON becomes a ShareItem. It is added to the
                    // host, and its error_code is passed on as the progress code, or 0 when the
                    // key is absent.
                    if (err != null) {
                        String msg = err.getMessage();
                        ShareItem item = parseError(msg);
                        if (item != null) {
                            host.addItem(item);
                            if (listener != null) {
                                listener.onProgress(item.code);
                                return;
                            }
                        }
                    }

                    // Reached when the message is not JSON, when there is no error, or when no
                    // listener is set; the fallback code is 6.
                    if (listener != null) {
                        listener.onProgress(6);
                    }
                }
            });
        }
    };

    public SinaController(ShareHost host, int platformId) {
        super(host, platformId);
        // Weibo.getInstance is primed with the configuration, and isLogin(null) loads any stored
        // account into token without notifying anyone.
        if (checkConfig(null)) {
            Weibo.getInstance(appId, appKey, redirectUrl);
            isLogin(null);
        }
    }

    @Override
    public boolean isAppInstalled() {
        // The web authorization flow needs no installed client, so this is fixed at true.
        return true;
    }

    @Override
    public void login(Activity activity, final ShareListener listener) {
        if (checkConfig(listener)) {
            Weibo weibo = Weibo.getInstance(getAppId(), getAppKey(), getRedirectUrl());
            weibo.authorize(activity, new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle values) {
                    // The authorization Bundle carries the token fields as strings. createAt
                    // records the grant time in seconds since the epoch.
                    String token = values.getString("access_token");
                    String expires_in = values.getString("expires_in");
                    String remind_in = values.getString("remind_in");
                    String uid = values.getString("uid");
                    long createAt = System.currentTimeMillis() / 1000;

                    SdkLog.info(" token = %s,expires_in = %s , uid = %s,createAt = %s ,remindIn = %s", "***", expires_in, uid, createAt, remind_in);

                    SinaController.this.token = new SinaTokenInfo();
                    SinaController.this.token.setUid(uid);
                    SinaController.this.token.setExpiresIn(expires_in);
                    SinaController.this.token.setToken(token);
                    SinaController.this.token.setAuthTime(createAt);
                    SinaController.this.token.setExtraInfo(remind_in);

                    // The host keeps the account so that isLogin can reload it later through
                    // host.getAccount.
                    if (host != null) {
                        host.bindAccount(SinaController.this.token, getPlatformId());
                    }
                    if (listener != null) {
                        listener.onFinish(SinaController.this.token, null, null);
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    if (listener != null) {
                        listener.onProgress(6);
                    }
                }

                @Override
                public void onError(WeiboDialogError e) {
                    if (listener != null) {
                        listener.onProgress(8);
                    }
                }

            });
        }
    }

    @Override
    public void logout(ShareListener listener) {
        // isSsoSupported revokes the token on the server when one is held and clears token and
        // userInfo. A subclass that overrides it changes what logout clears.
        isSsoSupported();
        Weibo weibo = Weibo.getInstance(getAppId(), getAppKey(), getRedirectUrl());
        if (weibo != null) {
            SdkLog.info("SinaSdkController", " clearToken ");
            weibo.logout();
        }
        // The reply depends on whether the host still reports an account: onFinish when it does,
        // progress 22 otherwise.
        boolean hasAccout = host.hasAccount(getPlatformId());
        if (listener != null) {
            if (hasAccout) {
                listener.onFinish(null, null, null);
            } else {
                listener.onProgress(22);
            }
        }
    }

    @Override
    public void isLogin(ShareListener listener) {
        if (checkConfig(listener)) {
            // A cached token answers at once, without any session check. With a null listener this
            // branch is skipped and the stored account is reloaded, which is how the constructor
            // restores state.
            if (token != null && listener != null) {
                listener.onFinish(token, null, null);
            } else {
                SocialAccount account = host.getAccount(getPlatformId());
                if (account != null) {
                    // Assumes the host stored a SinaTokenInfo; any other SocialAccount type throws
                    // ClassCastException.
                    this.token = (SinaTokenInfo) account;
                    if (listener != null) {
                        Oauth2AccessToken oauth2AccessToken = createAccessToken();
                        // A stored account counts as logged in only when the access token and
                        // expiresIn are both present and the session built from them is still
                        // valid; otherwise progress 9 is reported.
                        if (oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) {
                            listener.onFinish(token, null, null);
                        } else {
                            listener.onProgress(9);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onProgress(21);
                    }
                }
            }
        }
    }

    @Override
    public void share(final Activity activity, final ShareParams param, final ShareListener listener) {
        if (checkConfig(listener)) {
            final String url = param.getUrl();
            final String summary = param.summary;
            final String imageUrl = param.imageUrl;
            // Goes on only when validateContent returns false for the url.
            if (!validateContent(listener, url)) {
                final String accessToken = getAccessToken();
                Oauth2AccessToken oauth2AccessToken = createAccessToken();
                // Reuse needs a non-empty access token and a valid session built from it; anything
                // else goes through authorization first.
                boolean useExistToken = (!TextUtils.isEmpty(accessToken) && oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) ? true : false;
                if (!useExistToken) {
                    startAuthorize(activity, new ShareListener() {
                        @Override
                        public void onProgress(int step) {
                            if (listener != null) {
                                listener.onProgress(step);
                            }
                        }

                        @Override
                        public void onStart() {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }

                        @Override
                        public boolean isCancelled() {
                            return false;
                        }

                        @Override
                        public void onFinish(SocialAccount account, ShareExtra info, String result) {
                            // Rebuilt here because login has just replaced the token field; the
                            // access token checked before authorizing is not reused.
                            final Oauth2AccessToken oauth2AccessToken = createAccessToken();
                            postShare(imageUrl, url, summary, listener, oauth2AccessToken);
                        }
                    });
                } else {
                    postShare(imageUrl, url, summary, listener, oauth2AccessToken);
                }
            }
        }

    }

    @Override
    public void getSnsInfo(final Activity activity, final ShareListener listener) {
        if (checkConfig(listener)) {
            if (userInfo != null) {
                if (listener != null) {
                    listener.onFinish(token, userInfo, null);
                }
            } else {
                // token.isValid decides whether authorization must run before the profile request.
                boolean isLogin = token != null && token.isValid();

                if (!isLogin) {
                    startAuthorize(activity, new ShareListener() {
                        @Override
                        public void onProgress(int step) {
                            if (listener != null) {
                                listener.onProgress(step);
                            }
                        }

                        @Override
                        public void onStart() {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }

                        @Override
                        public boolean isCancelled() {
                            return false;
                        }

                        @Override
                        public void onFinish(SocialAccount account, ShareExtra info, String extra) {
                            fetchUserInfo(activity, listener);
                        }
                    });

                } else {
                    fetchUserInfo(activity, listener);
                }
            }

        }
    }


    /**
     * Returns true as soon as the revoke request is issued, not when the server confirms it; the
     * reply is only parsed and logged in the callback.
     */
    private boolean revokeToken(Context context) {
        HttpTask task = new HttpTask();
        boolean isValid = false;
        if (!TextUtils.isEmpty(appId) && token != null) {
            isValid = true;
            RequestParams2 param = new RequestParams2();
            param.put("access_token", token.getAccessToken());
            task.execute(context, "https://api.weibo.com/oauth2/revokeoauth2", "GET", param, null, token.getAccessToken(), null, new ResultListener() {

                @Override
                public void onResult(Object result) {
                    if (result != null && result instanceof String) {
                        String resp = (String) result;
                        SdkLog.info(" response = %s", resp);
                        if (resp != null) {
                            parseRevokeResult(resp);
                        }
                    }
                }
            });
        }
        return isValid;
    }

    /**
     * Calls users/show with appId as source and the token's uid. When appId is empty or no token
     * is held, nothing is sent and listener is not called.
     */
    private void fetchProfile(Context context, final ResultListener listener) {
        HttpTask task = new HttpTask();
        if (!TextUtils.isEmpty(appId) && token != null) {
            RequestParams2 param = new RequestParams2();
            param.put("source", appId);
            param.put("access_token", token.getAccessToken());
            param.put("uid", token.getUid());

            task.execute(context, "https://api.weibo.com/2/users/show.json", "GET", param, null, token.getAccessToken(), null, listener);
        }
    }

    /**
     * optString turns missing keys into empty strings, so only a body that is not JSON returns
     * null. Gender maps to 0 when empty, 1 when the value starts with "m" (for example "m"), and 2
     * for any other value, such as "f".
     */
    private SinaUserInfo parseUserInfo(String response) {
        SinaUserInfo user = null;
        try {
            user = new SinaUserInfo();

            JSONObject json = new JSONObject(response);
            String screenName = json.optString("screen_name");
            String name = json.optString("name");
            String profileImgUrl = json.optString("profile_image_url");
            String id = json.optString("id");
            String gender = json.optString("gender");
            if (!TextUtils.isEmpty(gender)) {
                if (gender.startsWith("m")) {
                    user.setGender(1);
                } else {
                    user.setGender(2);
                }
            } else {
                user.setGender(0);
            }

            SdkLog.debug(" screenName = %s,name= %s,profileImgUrl = %s", screenName, name, profileImgUrl);
            user.setId(id);
            user.setScreenName(screenName);
            user.setName(name);
            user.setProfileImageUrl(profileImgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }


    /**
     * Only a String result is handled. An empty response keeps the previous userInfo and a
     * non-JSON one sets it to null; either way dispatchUserInfo then reports the outcome.
     */
    private void fetchUserInfo(Activity activity, final ShareListener listener) {
        fetchProfile(activity.getApplicationContext(), new ResultListener() {
            @Override
            public void onResult(Object result) {
                if (result != null && result instanceof String) {
                    String resp = (String) result;
                    SdkLog.debug(" response = %s", resp);
                    if (!TextUtils.isEmpty(resp)) {
                        userInfo = parseUserInfo(resp);
                    }
                    dispatchUserInfo(listener);
                }
            }
        });
    }


    /**
     * A null userInfo after the fetch is reported as progress 16; otherwise the token and profile
     * go to onFinish.
     */
    private void dispatchUserInfo(final ShareListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (userInfo == null)
                        listener.onProgress(16);
                    else
                        listener.onFinish(token, userInfo, null);
                }
            }
        });
    }

    //分享前获取短url
    protected void postShare(final String imageUrl, final String url, final String summary, final ShareListener listener, final Oauth2AccessToken accessTokenInfo) {
        // imageUrl is shortened first. The status text is url followed directly by the short link,
        // with no separator, or url alone when the shortening reply cannot be parsed.
        final StatusesAPI weiboAPI = new StatusesAPI(accessTokenInfo);
        weiboAPI.shorten(imageUrl, new RequestListener() {
            @Override
            public void onComplete(String response) {
                String shortUrl = "";
                try {
                    shortUrl = parseShortUrl(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // summary picks the attachment: a local file is uploaded, an http URL is attached
                // by link, and anything else sends text only.
                if (isLocalFile(summary)) {
                    weiboAPI.upload(url + shortUrl, summary, null, null, weiboListener);
                } else if (isHttpUrl(summary)) {
                    weiboAPI.uploadUrlText(url + shortUrl, summary, null, null, weiboListener);
                } else {
                    weiboAPI.update(url + shortUrl, null, null, weiboListener);
                }

                // The listener field is written after the request is issued; weiboListener reads
                // it only inside its posted runnables.
                SinaController.this.listener = listener;
            }

            // A shortening failure is reported to the listener through the shared post callback.
            @Override
            public void onError(WeiboException e) {
                // Set before forwarding, so the shared error path reports to this caller.
                SinaController.this.listener = listener;
                weiboListener.onError(e);
            }
        });


    }

    private String parseShortUrl(String response) {
        JsonParser parser = new JsonParser();
        JsonObject objects = (JsonObject) parser.parse(response);

        // Takes url_short from the first element of the urls array. A missing key or an empty
        // array throws, and postShare catches it.
        return objects.get("urls").getAsJsonArray().get(0).getAsJsonObject().get("url_short").getAsString();
    }

    @Override
    public boolean isSsoSupported() {
        // Sends a revoke request when a token is held, then drops the cached token and profile in
        // every case. The return value tells whether the request was sent.
        boolean ret = revokeToken(host.getContext());
        if (ret) {
            SdkLog.info("SinaSdkController", " Sina reset isRevoke = %s", ret);
        }
        token = null;
        userInfo = null;

        return ret;
    }

    private String getAccessToken() {
        // An empty access token is treated as absent, so callers only need to test for null.
        return (token != null && !TextUtils.isEmpty(token.getAccessToken())) ? token.getAccessToken() : null;
    }

    private String getExpiresIn() {
        return (token != null && !TextUtils.isEmpty(token.getExpiresIn())) ? token.getExpiresIn() : null;
    }

    /**
     * Returns null unless both the access token and expiresIn are non-empty; callers treat null as
     * not logged in.
     */
    private Oauth2AccessToken createAccessToken() {
        String accessToken = getAccessToken();
        String expiresIn = getExpiresIn();
        Oauth2AccessToken oauth2AccessToken = null;
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn)) {
            SdkLog.info("token = %s , expiresIn = %s ", "***", expiresIn);
            oauth2AccessToken = new Oauth2AccessToken(accessToken, expiresIn);
        }
        return oauth2AccessToken;
    }

    /**
     * Any JSON message yields an item, with error_code defaulting to 0 and error to an empty
     * string when absent. Input that is not JSON returns null.
     */
    private ShareItem parseError(String msg) {
        ShareItem item = null;
        try {
            JSONObject json = new JSONObject(msg);
            int error_code = json.optInt("error_code");
            String error_msg = json.optString("error");

            item = new ShareItem();
            item.code = error_code;
            item.label = error_msg;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * login is called virtually, so a subclass's login override also serves the authorization step
     * of share and getSnsInfo.
     */
    protected void startAuthorize(Activity activity, ShareListener listener) {
        login(activity, listener);
    }

    protected boolean checkConfig(ShareListener listener) {
        // appId, appKey and redirectUrl must all be non-empty. A failure is reported as progress
        // 28 when a listener is given.
        boolean isValid = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(redirectUrl);
        if (!isValid) {
            if (listener != null) {
                listener.onProgress(28);
            }
        }
        return isValid;
    }

    /**
     * True only when the reply's result field is the string "true"; a missing field or a non-JSON
     * reply gives false.
     */
    private boolean parseRevokeResult(String response) {
        boolean isSuccess = false;
        try {
            JSONObject json = new JSONObject(response);
            String result = json.getString("result");
            SdkLog.info(" result = %s", result);

            if (!TextUtils.isEmpty(result) && result.equals("true")) {
                isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
