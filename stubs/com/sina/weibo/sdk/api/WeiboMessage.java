/*
 * Plain stand-in for the Sina Weibo SDK's single-object message (com.sina.weibo.sdk.api.WeiboMessage), not its
 * source: the media object.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
