/*
 * Extends the Weibo controller to work through the installed Weibo client. login tries SSO through
 * SsoHandler and falls back to the base web authorization when the client is missing or lacks the
 * share API; share always goes through the client's share API. shareViaSdk builds the message on
 * an AsyncTask and sends it, and the client's answer comes back later through handleIntent and
 * onResponse, which report to the listener saved in shareListener. The host activity must forward
 * onActivityResult so that SSO can finish. Content comes from ShareParams: text from getUrl, the
 * image from thumbnail or summary, and the link from imageUrl.
 */
package com.yy.android.sharesdk.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.yy.android.sharesdk.callback.ShareHost;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.log.SdkLog;
import com.yy.android.sharesdk.model.ShareParams;
import com.yy.android.sharesdk.auth.ImageUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SinaV2Controller extends SinaController {

    /**
     * Share API handle. login and shareViaSdk recreate it, isAppInstalled creates it lazily,
     * logout clears it, and the background task and handleIntent read it.
     */
    private IWeiboShareAPI api;

    /**
     * Listener of the last share. onResponse notifies it, and so does a rejected multi-message
     * send.
     */
    private ShareListener shareListener;

    private AuthInfo authInfo = null;

    /**
     * Kept so onActivityResult can route the SSO result back; it stays null until login takes the
     * SSO path.
     */
    private SsoHandler ssoHandler = null;

    public SinaV2Controller(ShareHost host, int platformId) {
        super(host, platformId);
    }

    @Override
    public boolean isAppInstalled() {
        // Created lazily with the host context and appId.
        if (api == null) {
            api = WeiboShareSDK.createWeiboAPI(host.getContext(), getAppId());
        }

        return api.isWeiboAppInstalled();
    }

    @Override
    public void login(final Activity activity, final ShareListener listener) {
        api = WeiboShareSDK.createWeiboAPI(activity, getAppId());
        final boolean isInstalled = api.isWeiboAppInstalled();
        api.getWeiboAppSupportAPI();
        // SSO needs the client to be installed and to support the share API; if either is missing,
        // login falls back to super.login.
        if (isInstalled) {
            boolean isOpenSdkSupport = api.isWeiboAppSupportAPI();
            if (isOpenSdkSupport) {
                String scope = "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,invitation_write";

                authInfo = new AuthInfo(activity, getAppId(), getRedirectUrl(), scope);
                ssoHandler = new SsoHandler(activity, authInfo);
                ssoHandler.authorize(new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        Log.e("sharedebug", " authorize onComplete ");
                        String token = values.getString("access_token");
                        String expires_in = values.getString("expires_in");
                        String remind_in = values.getString("remind_in");
                        String uid = values.getString("uid");
                        long createAt = System.currentTimeMillis() / 1000;

                        SdkLog.info(" token = %s,expires_in = %s , uid = %s,createAt = %s ,remindIn = %s", "***", expires_in, uid, createAt, remind_in);

                        // Builds and binds the token as the base login does, so isLogin and
                        // getSnsInfo see the same state.
                        SinaV2Controller.this.token = new SinaTokenInfo();
                        SinaV2Controller.this.token.setUid(uid);
                        SinaV2Controller.this.token.setExpiresIn(expires_in);
                        SinaV2Controller.this.token.setToken(token);
                        SinaV2Controller.this.token.setAuthTime(createAt);
                        SinaV2Controller.this.token.setExtraInfo(remind_in);

                        if (host != null)
                            host.bindAccount(SinaV2Controller.this.token, getPlatformId());
                        if (listener != null) {
                            listener.onFinish(SinaV2Controller.this.token, null, null);
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        Log.e("sharedebug", " authorize onWeiboException ");
                        if (listener != null) {
                            listener.onProgress(6);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e("sharedebug", " authorize onCancel ");
                        if (listener != null) {
                            // Cancellation is reported through onStart, not through a progress
                            // code.
                            listener.onStart();
                        }
                    }
                });

            } else {
                super.login(activity, listener);
            }
        } else {
            super.login(activity, listener);
        }
    }

    @Override
    public void getSnsInfo(Activity activity, ShareListener listener) {
        super.getSnsInfo(activity, listener);
    }

    @Override
    public void isLogin(ShareListener listener) {
        super.isLogin(listener);
    }

    @Override
    public void logout(ShareListener listener) {
        // Cleared first, so a pending share task and later responses find no api or listener. Base
        // logout then calls this class's isSsoSupported, which leaves token and userInfo in place.
        api = null;
        shareListener = null;
        super.logout(listener);
    }

    @Override
    public void share(final Activity activity, final ShareParams param, final ShareListener listener) {
        // Skips the base token check and status posting; the installed client does the posting.
        shareViaSdk(activity, param, listener);
    }

    @Override
    protected void startAuthorize(Activity activity, ShareListener listener) {
        SdkLog.error("sharedebug", " V2 ");
        // Goes through this class's login, so base getSnsInfo authorizes through SSO when the
        // client allows it.
        login(activity, listener);
    }

    private void shareViaSdk(final Activity activity, final ShareParams param, final ShareListener listener) {

        // Saved before anything else so onResponse can report the client's answer for this share.
        shareListener = listener;

        api = WeiboShareSDK.createWeiboAPI(activity, getAppId());
        final boolean isInstalled = api.isWeiboAppInstalled();
        api.registerApp();
        if (!isInstalled) {
            if (listener != null) {
                // Client missing gives progress 33; a client without the share API gives progress
                // 34.
                listener.onProgress(33);
            }
        } else {
            boolean isSupportSdk = api.isWeiboAppSupportAPI();
            if (!isSupportSdk) {
                if (listener != null) {
                    listener.onProgress(34);
                }
            } else {
                // Building the message may read a file or download the image, so it runs in
                // doInBackground, off the calling thread.
                new AsyncTask<ShareParams, Integer, Void>() {

                    @Override
                    protected Void doInBackground(ShareParams... params) {
                        IWeiboShareAPI currentApi = null;
                        ShareListener currentListener = null;
                        // api and shareListener are read once under the controller's monitor. If
                        // logout has cleared api in the meantime, nothing is sent.
                        synchronized (SinaV2Controller.this) {
                            currentApi = api;
                            currentListener = shareListener;
                        }

                        if (currentApi != null && params != null && params.length > 0) {
                            ShareParams param = params[0];
                            int sdkApi = currentApi.getWeiboAppSupportAPI();

                            // Clients reporting a support level above 10351 get a multi-message
                            // that always carries text; others get a message with a single object.
                            if (sdkApi > 10351) {
                                WeiboMultiMessage msg = new WeiboMultiMessage();
                                msg.textObject = buildTextObject(param);
                                // quality 1 adds an image and 2 adds both an image and a web page;
                                // any other value sends text only.
                                switch (param.quality) {
                                    case 1:
                                        msg.imageObject = buildImageObject(param);
                                        break;
                                    case 2:
                                        msg.imageObject = buildImageObject(param);
                                        msg.mediaObject = buildWebpageObject(param);
                                        // The web page reuses the image object's thumbData, so the
                                        // image must be built first.
                                        msg.mediaObject.thumbData = msg.imageObject.thumbData;
                                        break;
                                }

                                SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.multiMessage = msg;

                                // A rejected send is reported as progress 0. A send that goes
                                // through reports later via onResponse.
                                boolean isSuccess = currentApi.sendRequest(req);
                                if (!isSuccess && currentListener != null) {
                                    currentListener.onProgress(0);
                                }

                            } else {

                                WeiboMessage msg = new WeiboMessage();
                                // The single-object message carries the one object chosen by
                                // quality; other values leave mediaObject null.
                                switch (param.quality) {
                                    case 0:
                                        msg.mediaObject = buildTextObject(param);
                                        break;
                                    case 1:
                                        msg.mediaObject = buildImageObject(param);
                                        break;
                                    case 2:
                                        msg.mediaObject = buildWebpageObject(param);
                                        break;
                                }
                                SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;

                                currentApi.sendRequest(req);
                            }


                        }

                        return null;
                    }
                }.execute(param);

            }
        }
    }


    /**
     * Scales the full image to 400×400. When its encoding is over 307200 bytes (300 KiB), it
     * shrinks once by the square root of the overshoot: 614400 bytes gives ratio 2, so each side
     * becomes 399 / 1.414 ≈ 282. The result is not measured again.
     */
    private Bitmap scaleThumbnail(Bitmap thumb, Bitmap.CompressFormat compressFormat) {
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 400, 400, true);
        if (bmp != null) {
            byte[] bytes = ImageUtils2.bitmapToBytes(bmp, false, compressFormat);
            int len = bytes.length;
            if (len > 307200.0) {
                double ratio = (double) len / 307200.0;
                double w = (bmp.getWidth() - 1) / Math.sqrt(ratio);
                double h = (bmp.getHeight() - 1) / Math.sqrt(ratio);

                bmp = ImageUtils2.scaleBitmap(bmp, w, h);
            }
        }
        return bmp;
    }

    private Bitmap compressThumbnail(Bitmap thumb, Bitmap.CompressFormat compressFormat) {
        // The thumbnail starts at 150×150 and repeats the square-root shrink until its encoding is
        // at most 32768 bytes; for example, 65536 bytes gives ratio 2 and sides of 149 / 1.414 ≈
        // 105. Subtracting 1 keeps each target below the current size even when the ratio is
        // barely above 1.
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        if (bmp != null) {
            byte[] bytes = ImageUtils2.bitmapToBytes(bmp, false, compressFormat);
            int len = bytes.length;
            // shrink until the compressed thumbnail fits the size limit
            while (len > 32768.0) {
                double ratio = (double) len / 32768.0;
                double w = (bmp.getWidth() - 1) / Math.sqrt(ratio);
                double h = (bmp.getHeight() - 1) / Math.sqrt(ratio);

                bmp = ImageUtils2.scaleBitmap(bmp, w, h);

                bytes = ImageUtils2.bitmapToBytes(bmp, false, compressFormat);
                len = bytes.length;
            }
        }
        return bmp;

    }

    private WebpageObject buildWebpageObject(ShareParams param) {
        WebpageObject ret = new WebpageObject();
        // Each object gets a fresh GUID. The title also serves as the default text, the url text
        // becomes the description, and imageUrl is the link that is opened.
        ret.identify = Utility.generateGUID();
        ret.title = param.getTitle();
        ret.description = param.getUrl();
        ret.actionUrl = param.imageUrl;
        ret.defaultText = param.getTitle();
        return ret;
    }

    private TextObject buildTextObject(ShareParams param) {
        TextObject ret = new TextObject();
        ret.text = param.getUrl();
        return ret;
    }

    private ImageObject buildImageObject(ShareParams param) {
        ImageObject ret = new ImageObject();
        // Image source, in order of preference: a ready thumbnail bitmap, then summary as a local
        // file path, then summary as an http URL downloaded here. If none applies, the ImageObject
        // stays empty.
        String imageUrl = param.summary;
        Bitmap bmp = null;
        if (param.thumbnail != null) {
            bmp = param.thumbnail;

        } else if (isLocalFile(imageUrl)) {
            bmp = BitmapFactory.decodeFile(imageUrl);
        } else if (isHttpUrl(imageUrl)) {
            try {
                InputStream is = new URL(imageUrl).openStream();
                bmp = BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bmp != null) {
            Bitmap bitmap = scaleThumbnail(bmp, param.compressFormat);
            Bitmap thumbnail = compressThumbnail(bmp, param.compressFormat);
            // createScaledBitmap can return its input when the size already matches, so the source
            // is recycled only when neither output is that same bitmap.
            if (bmp != bitmap && bmp != thumbnail) bmp.recycle(); // 释放图片占用内存
            ret.setImageObject(bitmap);
            ret.setThumbImage(thumbnail);
        }

        return ret;
    }

    @Override
    public boolean isSsoSupported() {
        //重写sso退出
        return false;
    }

    /**
     * Must be called from the host activity's onActivityResult so that SSO login can deliver its
     * result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Hands the client's reply intent to the share API, which calls back listener; does nothing
     * while api is null.
     */
    public void handleIntent(Intent intent, IWeiboHandler.Response listener) {
        if (api != null) {
            api.handleWeiboResponse(intent, listener);
        }
    }

    public void onResponse(BaseResponse response) {
        // errCode 0 finishes with the current token, 1 reports progress 25, and 2 or any other
        // code reports progress 10.
        switch (response.errCode) {
            case 0:
                if (shareListener != null) {
                    shareListener.onFinish(token, null, null);
                }
                break;
            case 1:
                if (shareListener != null) {
                    shareListener.onProgress(25);
                }
                break;
            case 2:
                if (shareListener != null) {
                    shareListener.onProgress(10);
                }
                break;
            default:
                if (shareListener != null) {
                    shareListener.onProgress(10);
                }
                break;
        }
    }

}
