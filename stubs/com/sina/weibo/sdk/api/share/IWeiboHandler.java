/*
 * Plain stand-in for the Sina Weibo SDK's handler interfaces (com.sina.weibo.sdk.api.share.IWeiboHandler), not its
 * source: Response gets a share response.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
