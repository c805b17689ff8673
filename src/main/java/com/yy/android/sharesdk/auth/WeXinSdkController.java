/*
 * Connects the host app to the WeChat OpenSDK for login, user-profile lookup and sharing, and
 * turns SDK responses into ShareListener callbacks. The flow starts with setKeyInfo, which creates
 * the IWXAPI only when the app id is set and the SDK classes load; most public methods are guarded
 * by checkPrerequisites in the same way. Login sends a SendAuth request and later handleResponse
 * exchanges the returned code for a token through requestAccessToken, then refreshAccessToken,
 * then binds the result to the host. Shares run on an AsyncTask and record their ShareParams in
 * pendingShares by trace id, so handleResponse can report the share's URL. The shared state
 * (tokenInfo, authListener, shareListener) is overwritten by each new login, share or token
 * response.
 */
package com.yy.android.sharesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.android.sharesdk.AbsSdkController;
import com.yy.android.sharesdk.callback.ShareHost;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.http2.ResultCallback;
import com.yy.android.sharesdk.http2.StringHttpTask;
import com.yy.android.sharesdk.http2.TaskQueue;
import com.yy.android.sharesdk.log.SdkLog;
import com.yy.android.sharesdk.model.ShareParams;
import com.yy.android.sharesdk.model.TextContent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 通过ShareSdk处理回调。
 */
public class WeXinSdkController extends AbsSdkController {
    /**
     * Listener of the most recent share call; handleResponse reports every non-auth response to
     * it.
     */
    private ShareListener shareListener;
    /**
     * Listener of the most recent login; receives the whole token chain's result, including codes
     * 30, 31 and 32.
     */
    private ShareListener authListener;

    /**
     * Stays null when setKeyInfo found the app id empty or the SDK classes missing.
     */
    private IWXAPI api;
    /**
     * 分享第一步保存信息，分享结束读取
     */
    private Map<String, ShareParams> pendingShares = new HashMap<String, ShareParams>();

    /**
     * Current token; replaced by each parsed access or refresh response, set to null when a parse
     * fails, and read by getSnsInfo.
     */
    private OAuthTokenInfo tokenInfo;

    /**
     * Format arguments in order: app id, app key (secret), authorization code; handleResponse
     * URL-encodes each one first.
     */
    private String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    /**
     * Format arguments in order: app id, refresh token.
     */
    private String refreshTokenUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s";

    /**
     * Format arguments in order: access token, open id; the language parameter is fixed.
     */
    private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN";

    public WeXinSdkController(ShareHost host, int platformId) {
        super(host, platformId);
    }

    @Override
    public void setKeyInfo(String appId, String appKey, String redirectUrl, TextContent config) {
        // The base class must store the key info first, because checkPrerequisites and getAppId
        // read it.
        super.setKeyInfo(appId, appKey, redirectUrl, config);

        if (checkPrerequisites(null)) {
            // Only this step creates the API object, so no other method can use the SDK until
            // setKeyInfo has run with a non-empty app id.
            api = WXAPIFactory.createWXAPI(host.getContext(), getAppId(), false);
        }

        if (host != null) {
            // Restores a saved token from the host account stored under id 5, so getSnsInfo can
            // work without a new login.
            tokenInfo = (OAuthTokenInfo) host.getAccount(5);
        }
    }

    @Override
    public boolean isAppInstalled() {
        // Uses api without a null check, so it needs a successful setKeyInfo beforehand.
        return api.isWXAppInstalled();
    }

    @Override
    public void login(Activity activity, ShareListener listener) {
        if (!checkPrerequisites(listener)) {
            return;
        }
        // Saved before any check can fail, so later auth responses go to this listener even if
        // this call stops early.
        this.authListener = listener;

        boolean isReg = false;
        if (api != null) {
            // The app is registered only when checkWXAppSupport returns -1; codes 12 or 13 are
            // passed to the listener and no request is sent.
            int errCode = checkWXAppSupport();
            if (errCode == -1) {
                isReg = api.registerApp(getAppId());
            } else {
                if (listener != null) {
                    listener.onProgress(errCode);
                }
                return;
            }
        }

        if (isReg) {
            SdkLog.info("WeXinSdkController", "  isReg = %s ", isReg);
        }

        SendAuth.Req req = new SendAuth.Req();
        // The scope comes from the config title and the state from its description; handleResponse
        // compares the returned state with this same description.
        if (null != getConfig()) {
            req.scope = getConfig().getTitle();
            req.state = getConfig().getDescription();
        }
        api.sendReq(req);
    }

    @Override
    public void getSnsInfo(Activity activity, final ShareListener listener) {
        String accessToken = null;
        String openId = null;

        if (tokenInfo != null) {
            accessToken = tokenInfo.getAccessToken();
            openId = tokenInfo.getOpenId3();
        }

        // 没有监听时仍会发出请求
        if ((!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) || listener == null) {
            // If the listener is null and the token is missing, the formatted URL contains the
            // literal text null for the missing values.
            String path = String.format(userInfoUrl, accessToken, openId);
            TaskQueue.getInstance().executeTask(new StringHttpTask(path, "POST",
                    4, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // A null body reports code 16; a body that parses gives an account whose
                    // missing fields are empty strings or 0, since optString and optInt return
                    // defaults instead of throwing.
                    if (result == null) {
                        if (listener != null) {
                            listener.onProgress(16);
                        }
                    } else {
                        String userInfo = result.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(userInfo);

                            String openid = jsonObject.optString("openid");
                            String nickname = jsonObject.optString("nickname");
                            int sex = jsonObject.optInt("sex");
                            String headImgUrl = jsonObject.optString("headimgurl");
                            String unionid = jsonObject.optString("unionid");

                            WeiXinUserInfo account = new WeiXinUserInfo();
                            account.sex = sex;
                            account.openId = openid;
                            account.nickname = nickname;
                            account.headImgUrl = headImgUrl;
                            account.unionId = unionid;
                            if (listener != null) {
                                // The profile goes in the second onFinish argument, while login
                                // results use the first.
                                listener.onFinish(null, account, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onProgress(16);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Object result) {
                    if (listener != null) {
                        listener.onProgress(16);
                    }
                }
            }));
        } else {
            // This branch is reached only when a listener exists and the access token or open id
            // is empty, so calling it here cannot hit null.
            listener.onProgress(2);
        }
    }

    @Override
    public void isLogin(ShareListener listener) {
        if (!checkPrerequisites(listener)) {
            return;
        }
        // Starts at -1 so that, when the support check passes but registerApp returns false, the
        // listener gets onProgress(-1).
        int errCode = -1;
        boolean isReg = false;
        if (api != null) {
            errCode = checkWXAppSupport();
            if (errCode == -1) {
                isReg = api.registerApp(getAppId());
            }
        }

        // Reads the account stored under this controller's platform id and caches it in the
        // tokenInfo field for later profile requests.
        SocialAccount tokenInfo = host.getAccount(getPlatformId());
        if (tokenInfo != null) {
            this.tokenInfo = (OAuthTokenInfo) tokenInfo;
            if (listener != null && listener != null) {
                // A stored account is reported as logged in only if the app registration in this
                // same call succeeded.
                if (isReg) {
                    listener.onFinish(this.tokenInfo, null, null);
                } else {
                    listener.onProgress(errCode);
                }
            }
        } else if (listener != null) {
            // No stored account for this platform gives code 21.
            listener.onProgress(21);
        }
    }

    @Override
    public void logout(ShareListener listener) {
        if (!checkPrerequisites(listener)) {
            return;
        }
        if (api != null) {
            // Only unregisters the app from the SDK; the token cached here and the host account
            // are left unchanged.
            api.unregisterApp();
            if (listener != null) {
                listener.onFinish(null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onProgress(22);
            }
        }
    }

    @Override
    public void share(Activity activity, final ShareParams params, final ShareListener listener) {
        if (!checkPrerequisites(listener)) {
            return;
        }

        if (api != null) {
            int errCode = checkWXAppSupport();
            // The early return needs a listener; with a null listener the share still goes ahead
            // after a failed support check.
            if (errCode != -1 && listener != null) {
                listener.onProgress(errCode);
                return;
            }
        }

        // Stored so handleResponse can send the later share result to this listener.
        shareListener = listener;
        String url = params.summary;
        new AsyncTask<ShareParams, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(ShareParams... params) {
                boolean ret = false;
                if ((params != null) && (params.length > 0)) {
                    ShareParams contentParams = params[0];
                    // quality selects the message type: 0 text, 1 local image file, 2 image
                    // downloaded from a URL, 3 web page; any other value leaves ret false.
                    switch (contentParams.quality) {
                        case 0: //文字分享
                            SdkLog.info("WeXinSdkController", "-- WX share text--");
                            ret = sendTextMessage(contentParams);
                            break;
                        case 1: //本地图片分享
                            SdkLog.info("WeXinSdkController", "-- WX  share local --");
                            ret = sendLocalImageMessage(contentParams);
                            break;
                        case 2: //网络图片分享
                            SdkLog.info("WeXinSdkController", "-- WX share net url --");
                            ret = sendNetImageMessage(contentParams);
                            break;
                        case 3: //网页分享
                            ret = sendWebpageMessage(contentParams);
                            break;
                        default:
                            break;
                    }
                    return ret;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Only a failed or skipped send is reported here (code 10); a success is reported
                // later by handleResponse when the SDK returns its response.
                if (listener != null && !result) {
                    listener.onProgress(10);
                }
            }
        }.execute(params);
    }

    @Override
    public boolean isSsoSupported() {
        return true;
    }

    /**
     * Returns the ShareParams recorded when a send with this trace id succeeded, or null when the
     * transaction is null or unknown.
     */
    public ShareParams findShareContent(String transaction) {
        if (transaction == null) {
            return null;
        }
        return pendingShares.get(transaction);
    }

    /**
     * Forwards the intent to the SDK, which calls back the given handler; nothing happens unless
     * the prerequisites pass.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        if (checkPrerequisites(null)) {
            api.handleIntent(intent, eventHandler);
        }
    }

    public void handleResponse(BaseResp baseResp) {
        if (null == baseResp) {
            return;
        }

        // Auth responses are handled first; every other response type is treated as the result of
        // a share.
        if (baseResp instanceof SendAuth.Resp) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                SdkLog.debug(" content = %s,state = %s , url = %s ", baseResp.toString(), resp.state, resp.url);
                String expectedState = (null != getConfig()) ? getConfig().getDescription() : null;
                // A configured state that does not match the returned one stops the exchange with
                // code 30; if no state is configured, any state is accepted.
                if (!TextUtils.isEmpty(expectedState) && !expectedState.equals(resp.state)) {
                    if (authListener != null) {
                        authListener.onProgress(30);
                    }
                    return;
                }
                String accessTokenUrl = null;
                try {
                    accessTokenUrl = String.format(this.accessTokenUrl, URLEncoder.encode(getAppId(), "UTF-8"), URLEncoder.encode(getAppKey(), "UTF-8"), URLEncoder.encode(resp.code, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if (authListener != null) {
                        authListener.onProgress(30);
                    }
                }
                // When the auth listener reports cancelled, the raw code is returned in the
                // token's extra field and no token request is made, leaving the exchange to the
                // caller.
                if (authListener != null && authListener.isCancelled()) {
                    OAuthTokenInfo tokenInfo = new OAuthTokenInfo();
                    tokenInfo.setExtra(resp.code);
                    authListener.onFinish(tokenInfo, null, null);
                } else {
                    requestAccessToken(accessTokenUrl);
                }
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                if (authListener != null) {
                    authListener.onProgress(31);
                }
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (authListener != null) {
                    authListener.onProgress(32);
                }
            }
        } else {
            // Response codes other than the three listed here send no callback.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    SdkLog.info("WeXinSdkController", " AUTH_DENIED ");
                    if (shareListener != null) {
                        shareListener.onProgress(23);
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    ShareParams sharePlayload = findShareContent(baseResp.transaction);
                    String url = "";
                    // The URL comes from the ShareParams recorded at send time; an unknown
                    // transaction gives an empty string.
                    if (sharePlayload != null) { //返回分享贴地址
                        url = sharePlayload.getUrl();
                        SdkLog.info(" content = %s ", url);
                    }
                    if (shareListener != null) {
                        shareListener.onFinish(null, null, url);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    SdkLog.info("WeXinSdkController", " share fail ");
                    if (shareListener != null) {
                        shareListener.onProgress(25);
                    }
                    break;
            }
        }
    }

    /**
     * Step two of login: GET the code-for-token URL, parse the body and, if a token comes back,
     * refresh it straight away instead of reporting it.
     */
    private void requestAccessToken(String wxAccessTokenUrl) {
        TaskQueue.getInstance().executeTask(new StringHttpTask(wxAccessTokenUrl, "GET", 4, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Overwrites the field even with null, so a failed parse also clears the
                // previously stored token.
                tokenInfo = parseTokenInfo(result);
                if (tokenInfo == null) {
                    if (authListener != null) {
                        authListener.onProgress(30);
                    }
                } else {
                    refreshAccessToken();
                }
            }

            @Override
            public void onFailure(Object result) {
                if (authListener != null) {
                    authListener.onProgress(30);
                }
            }
        }));
    }

    @SuppressWarnings("rawtypes")
    private OAuthTokenInfo parseTokenInfo(Object tokenObj) {
        if (null != tokenObj) {
            String result = tokenObj.toString();
            if (result.toLowerCase().contains("errcode")) {
                // The error code and message are taken from the first two pairs only so they can
                // be logged; the result is still null.
                String[] errCode_msg = result.split(",");
                if (errCode_msg.length >= 2) {
                    String errCode = errCode_msg[0].split(":")[1];
                    String errMsg = errCode_msg[1].split(":")[1];
                    Log.e("xiaoming", "errcode =" + errCode + " // errmsg = " + errMsg);
                }
                return null;
            } else {
                String[] strings = result.split(",");
                if (strings.length >= 4) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each pair is split at its first colon, so a value that contains a colon
                    // keeps only its first segment.
                    String strArr0 = strings[0].split(":")[0];
                    String strArr1 = strings[1].split(":")[0];
                    String strArr2 = strings[2].split(":")[0];
                    String strArr3 = strings[3].split(":")[0];
                    String strArr4 = strings[4].split(":")[0];

                    String strValue0 = strings[0].split(":")[1];
                    String strValue1 = strings[1].split(":")[1];
                    String strValue2 = strings[2].split(":")[1];
                    String strValue3 = strings[3].split(":")[1];
                    String strValue4 = strings[4].split(":")[1];

                    // Quotes are removed, but the first key keeps its leading brace (for example
                    // {access_token), so the loop below matches keys with contains instead of
                    // equals.
                    map.put(strArr0.replaceAll("\"", ""), strValue0.replaceAll("\"", ""));
                    map.put(strArr1.replaceAll("\"", ""), strValue1.replaceAll("\"", ""));
                    map.put(strArr2.replaceAll("\"", ""), strValue2.replaceAll("\"", ""));
                    map.put(strArr3.replaceAll("\"", ""), strValue3.replaceAll("\"", ""));
                    map.put(strArr4.replaceAll("\"", ""), strValue4.replaceAll("\"", ""));

                    OAuthTokenInfo wxTokenInfo = new OAuthTokenInfo();

                    // Keys other than these five are ignored; if a field is missing from the first
                    // five pairs, its setter is never called.
                    for (Map.Entry entry : map.entrySet()) {
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (key.contains("access_token")) {
                            wxTokenInfo.setAccessToken(value);
                        } else if (key.contains("expires_in")) {
                            wxTokenInfo.setExpiresIn(value);
                        } else if (key.contains("refresh_token")) {
                            wxTokenInfo.setRefreshToken(value);
                        } else if (key.contains("openid")) {
                            wxTokenInfo.setOpenId(value);
                        } else if (key.contains("scope")) {
                            wxTokenInfo.setScope(value);
                        }
                    }

                    String token = wxTokenInfo.getToken();
                    if (token != null) {
                        SdkLog.info("xiaoming", " wxTokenInfo parsed ");
                    }

                    return wxTokenInfo;
                }
            }
        }
        return null;
    }

    /**
     * Step three of login: asks for a new token using the stored refresh token, then reports the
     * new token to the auth listener and binds it to the host.
     */
    private void refreshAccessToken() {
        if (tokenInfo != null) {
            String refreshAccessToken = "";
            try {
                // If encoding fails the URL stays empty but the request is still queued.
                refreshAccessToken = String.format(refreshTokenUrl, URLEncoder.encode(getAppId(), "UTF-8"), URLEncoder.encode(tokenInfo.getRefreshToken(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SdkLog.info("xiaoming", " refresh token request ");

            TaskQueue.getInstance().executeTask(new StringHttpTask(refreshAccessToken, "GET", 4, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // A body that does not parse replaces the token with null and reports code 30
                    // instead of keeping the token from step two.
                    tokenInfo = parseTokenInfo(result);
                    SdkLog.info("xiaoming", " refresh Suc ");
                    if (tokenInfo == null) {
                        if (authListener != null) {
                            authListener.onProgress(30);
                        }
                    } else {
                        if (authListener != null) {
                            authListener.onFinish(tokenInfo, null, null);
                        }

                        if (host != null) {
                            host.bindAccount(tokenInfo, getPlatformId());
                        }
                    }
                }

                @Override
                public void onFailure(Object result) {
                    if (authListener != null) {
                        authListener.onProgress(30);
                    }
                }
            }));
        }
    }

    /**
     * Returns -1 when the app is installed and its supported API level is at least the threshold,
     * 13 when the level is below it, and 12 when the app is missing.
     */
    private int checkWXAppSupport() {
        int errCode = -1;
        final boolean error = api.isWXAppInstalled();
        if (error) { //是否安装微信
            int wxSdkVersion = api.getWXAppSupportAPI();
            if (wxSdkVersion < 553779201) { //微信版本是否过低
                errCode = 13;
            }
        } else {
            errCode = 12;
        }
        return errCode;
    }

    /**
     * 文本消息
     */
    private boolean sendTextMessage(ShareParams contentParams) {
        // mode 0 sends to a chat session; any other value posts to the timeline. The same rule is
        // used in every send method.
        int weixinFlag = contentParams.mode;
        String url = contentParams.getUrl();

        WXTextObject textObj = new WXTextObject();
        // The text sent is the ShareParams URL, not the summary or title.
        textObj.text = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = url;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = contentParams.getTraceId();
        req.message = msg;
        req.scene = (weixinFlag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        boolean ret = api.sendReq(req);
        if (ret) {
            // Recorded only when sendReq accepts the request, so findShareContent can look it up
            // by this trace id when the response arrives.
            pendingShares.put(contentParams.getTraceId(), contentParams);
        }
        return ret;
    }

    /**
     * 网页分享
     */
    private boolean sendWebpageMessage(ShareParams contentParams) {
        int weixinFlag = contentParams.mode;
        String url = contentParams.getUrl();

        WXWebpageObject webpage = new WXWebpageObject();
        // The page link comes from imageUrl, while summary is used only as the source of the
        // thumbnail.
        webpage.webpageUrl = contentParams.imageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = contentParams.title;
        msg.description = url;

        // Thumbnail source order: a ready Bitmap, then summary as a local file path, then summary
        // as a URL downloaded on this background thread.
        if (contentParams.thumbnail != null) {
            msg.thumbData = compressThumbnail(contentParams.thumbnail, contentParams.compressFormat);
        } else if (isLocalFile(contentParams.summary)) {
            Bitmap bitmap = BitmapFactory.decodeFile(contentParams.summary);
            if (bitmap != null) {
                msg.thumbData = compressThumbnail(bitmap, contentParams.compressFormat);
                // The decoded file bitmap is only needed for the thumbnail, so it is recycled
                // right away; the caller's thumbnail Bitmap is left alone.
                bitmap.recycle();
            }
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(contentParams.summary).openStream());
                if (bitmap != null) {
                    msg.thumbData = compressThumbnail(bitmap, contentParams.compressFormat);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        msg.title = contentParams.title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = contentParams.getTraceId();
        req.message = msg;
        req.scene = (weixinFlag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        boolean ret = api.sendReq(req);
        if (ret) {
            pendingShares.put(contentParams.getTraceId(), contentParams);
        }
        return ret;
    }

    /**
     * 网络图片
     */
    private boolean sendNetImageMessage(ShareParams contentParams) {
        int weixinFlag = contentParams.mode;
        String url = contentParams.getUrl();
        // For network images summary holds the picture URL, and url is only the description text.
        String picUrl = contentParams.summary;

        WXImageObject imageObj = new WXImageObject();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        msg.description = url;

        // 压缩缩略图数据
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new URL(picUrl).openStream());
            if (bitmap != null) {
                // Full image bytes and a small thumbnail are both made from the one download; if
                // the download fails the request is still sent without image data.
                imageObj.imageData = ImageUtils2.bitmapToBytes(bitmap, false, contentParams.compressFormat);
                msg.thumbData = compressThumbnail(bitmap, contentParams.compressFormat);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        msg.title = contentParams.title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = contentParams.getTraceId();
        req.message = msg;
        req.scene = (weixinFlag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        boolean ret = api.sendReq(req);
        if (ret) {
            pendingShares.put(contentParams.getTraceId(), contentParams);
        }
        return ret;
    }

    /**
     * 本地图片
     */
    private boolean sendLocalImageMessage(ShareParams contentParams) {
        int weixinFlag = contentParams.mode;
        String url = contentParams.getUrl();
        String picUrl = contentParams.summary;

        WXImageObject imageObj = new WXImageObject();
        // The SDK gets the file path rather than bytes; the file is decoded here only to build the
        // thumbnail.
        imageObj.setImagePath(picUrl);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        msg.description = url;

        // 压缩缩略图数据
        Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
        if (bitmap != null) {
            msg.thumbData = compressThumbnail(bitmap, contentParams.compressFormat);
            bitmap.recycle();
        }

        msg.title = contentParams.title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = contentParams.getTraceId();
        req.message = msg;
        req.scene = (weixinFlag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        boolean ret = api.sendReq(req);
        if (ret) {
            pendingShares.put(contentParams.getTraceId(), contentParams);
        }
        return ret;
    }

    private byte[] compressThumbnail(Bitmap bmp, Bitmap.CompressFormat fmt) {
        // Starts from a fixed 150×150 copy, so the source aspect ratio is not kept.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        if (thumbBmp == null) {
            return null;
        }

        // 缩小直到数据不超过 32KB
        byte[] data = ImageUtils2.bitmapToBytes(thumbBmp, false, fmt);
        // Each pass shrinks both sides by the square root of the size ratio, because encoded size
        // grows roughly with pixel count. Example: 65536 bytes gives k = 2, so a 150-pixel side
        // becomes 149 / 1.414 ≈ 105.4, about half the pixels; the loop repeats until the bytes are
        // at most 32768.
        while (data.length > 32768.0) {
            double k = (double) data.length / 32768.0;
            double x = (thumbBmp.getWidth() - 1) / Math.sqrt(k);
            double y = (thumbBmp.getHeight() - 1) / Math.sqrt(k);
            thumbBmp = ImageUtils2.scaleBitmap(thumbBmp, x, y);
            data = ImageUtils2.bitmapToBytes(thumbBmp, false, fmt);
        }
        // Only the last scaled bitmap is recycled here; the caller still owns bmp.
        thumbBmp.recycle();
        return data;
    }

    /**
     * Looks the SDK's IWXAPI class up by reflection, so a missing SDK gives false instead of
     * failing later.
     */
    private boolean isWXSdkInstalled() {
        boolean isExist = false;
        try {
            Class<?> clazz = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            isExist = (clazz != null);
        } catch (ClassNotFoundException e) {
            isExist = false;
        }
        SdkLog.info("WeXinSdkController", " isExist = %s", isExist);
        return isExist;
    }

    /**
     * Returns true only when the app id is set and the SDK classes are present; otherwise it
     * reports 28 (empty app id) or 26 (SDK missing) if a listener is given.
     */
    private boolean checkPrerequisites(ShareListener listener) {
        if (TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onProgress(28);
            }
        } else if (!isWXSdkInstalled()) {
            if (listener != null) {
                listener.onProgress(26);
            }
        } else {
            return true;
        }
        return false;
    }
    
    /**
     * Lets the caller supply a token and open id obtained elsewhere, reusing the current token
     * object if there is one, and saves it to the host under this platform id.
     */
    public void saveTokenInfo(String accessToken, String openId){
        if(tokenInfo == null){
            tokenInfo = new OAuthTokenInfo();
        }
        tokenInfo.setAccessToken(accessToken);
        tokenInfo.setOpenId(openId);
        if (host != null) {
            host.bindAccount(tokenInfo, getPlatformId());
        }
    }
}
