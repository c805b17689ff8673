/*
 * Plain stand-in for the Sina Weibo SDK's share request (com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest),
 * not its source: transaction id, message.
 */
package com.sina.weibo.sdk.api.share;

public class SendMessageToWeiboRequest {
    public String transaction;
    public com.sina.weibo.sdk.api.WeiboMessage message;
}
