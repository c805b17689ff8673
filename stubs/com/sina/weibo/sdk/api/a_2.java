/*
 * Plain stand-in for the Sina Weibo SDK's single-object message (com.sina.weibo.sdk.api.a), not its source:
 * a the media object.
 */
package com.sina.weibo.sdk.api;

public class a_2 {
    public BaseMediaObject a;
}
