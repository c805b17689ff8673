/*
 * Plain stand-in for the Sina Weibo SDK's web page object (com.sina.weibo.sdk.api.WebpageObject), not its source:
 * the default text.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
