/*
 * Receives share and authorization callbacks from the WeChat, Weibo and QQ SDKs without showing
 * any layout, and forwards each one to the ShareSdk singleton. It passes its launch intent and
 * itself to ShareSdk's WeChat registration, sends later intents to the Weibo response path, and
 * hands every activity result to both the Weibo and QQ handlers. WeChat and Weibo responses come
 * back through its interface methods.
 */
package com.yy.android.sharesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.yy.android.sharesdk.ShareSdk;

/**
 * Description 分享 ， 授权 回调页面 不需要可视化 布局。
 */
public class ShareCallbackActivity extends Activity implements IWeiboHandler.Response, WeiXinEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the launch intent takes the WeChat path; an intent delivered to an existing
        // instance goes to the Weibo path in onNewIntent instead.
        ShareSdk.INSTANCE.registerWeiXinEventHandler(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareSdk.INSTANCE.registerWBResponse(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("xiaoming", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("xiaoming", "-  baseResp");
        if (baseResp != null) {
            ShareSdk.INSTANCE.handleWeiXinOnResp(baseResp);
            // Finishing only here means a null WeChat response, or a Weibo or QQ result, leaves
            // this activity open.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both the Weibo and QQ handlers; nothing here filters by request
        // code.
        ShareSdk.INSTANCE.handleWBCallback(requestCode, resultCode, data);
        ShareSdk.INSTANCE.handleQQCallback(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseResponse result) {
        if (result != null) {
            ShareSdk.INSTANCE.handleWbOnResp(result);
        }
    }
}
