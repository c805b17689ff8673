package com.yy.android.sharesdk.callback;

/**
 * 分享完成后的回调监听器
 *
 */
public interface ShareListener {

    /**
     * 开始分享时的回调
     */
    public void onStart();

    /**
     * 分享进度的回调
     *
     * @param progress 进度
     */
    public void onProgress(int progress);

    /**
     * 分享结束后的回调
     *
     * @param shareExtra 分享的额外结果
     * @param resultTextOrJSON 分享的结果文本或JSON
     */
    public void onFinish(final SocialAccount account, ShareExtra shareExtra, String resultTextOrJSON);

    /**
     * 是否取消了分享的监听
     */
    public boolean isCancelled();

}
