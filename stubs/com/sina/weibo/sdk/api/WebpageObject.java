/*
 * Plain stand-in for the Sina Weibo SDK's web page object (com.sina.weibo.sdk.api.WebpageObject), not its source:
 * g default text.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String g;
}
