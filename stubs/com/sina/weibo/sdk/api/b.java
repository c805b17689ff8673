/*
 * Plain stand-in for the Sina Weibo SDK's multi-part message (com.sina.weibo.sdk.api.b), not its source:
 * a text, b picture, c web page.
 */
package com.sina.weibo.sdk.api;

public class b {
    public TextObject a;
    public ImageObject b;
    public WebpageObject c;
}
