/*
 * Plain stand-in for the Tencent QQ open SDK's result listener (com.tencent.tauth.IUiListener), not its source;
 * the SDK is not served.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object result);

    void onError(UiError error);

    void onCancel();
}
