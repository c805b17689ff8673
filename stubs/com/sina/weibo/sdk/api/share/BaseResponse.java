/*
 * Plain stand-in for the Sina Weibo SDK's share response (com.sina.weibo.sdk.api.share.BaseResponse), not its
 * source: transaction id, error code (0 done, 1 cancelled, 2 failed), error message.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public String transaction;
    public int errCode;
    public String errMsg;

    public BaseResponse(String transaction, int errCode, String errMsg) {
        this.transaction = transaction;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
