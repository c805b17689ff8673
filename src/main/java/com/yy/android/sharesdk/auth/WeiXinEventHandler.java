package com.yy.android.sharesdk.auth;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Description 在 ShareCallbackActivity 中实现。
 */
public interface WeiXinEventHandler extends IWXAPIEventHandler {
}
