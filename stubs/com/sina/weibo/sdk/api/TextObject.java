/*
 * Plain stand-in for the Sina Weibo SDK's text object (com.sina.weibo.sdk.api.TextObject), not its source: the text.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
