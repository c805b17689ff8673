/*
 * Plain stand-in for the Sina Weibo SDK's multi-part share request
 * (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest), not its source: transaction id, message.
 */
package com.sina.weibo.sdk.api.share;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public com.sina.weibo.sdk.api.WeiboMultiMessage multiMessage;
}
