/*
 * Plain stand-in for the Sina Weibo SDK's multi-part message (com.sina.weibo.sdk.api.WeiboMultiMessage), not its
 * source: text, picture, web page.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
