package com.yy.android.sharesdk.model;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.text.TextUtils;

public class ShareParams {
    /** 分享的标题 */
    public String title;

    /** 分享的图片URL地址 */
    public String imageUrl;

    /** 这条分享消息被好友点击后的跳转URL。 */
    public String url;

    /** 分享的消息摘要 */
    public String summary;

    /** [必选] 分享类型 */
    public int shareType;

    /** 分享方式, 默认为 1 */
    public int mode;

    /** [选填] 追踪id, 为空时自动产生 */
    public String traceId;

    /** [选填] 图片压缩的格式 */
    public CompressFormat compressFormat = CompressFormat.JPEG;

    /** [选填] 图片压缩的质量 */
    public int quality = 0;

    /** [选填] 直接传递bitmap的缩略图 */
    public Bitmap thumbnail;

    /**
     * 构造函数
     *
     * @param shareType 分享类型
     * @param title 标题
     * @param url 跳转URL
     * @param summary 摘要
     */
    public ShareParams(int shareType, String title, String url, String summary) {
        // Mode defaults to 1 here; traceId, imageUrl and thumbnail stay unset until assigned
        // directly.
        this.shareType = shareType;
        this.title = title;
        this.url = url;
        this.summary = summary;
        this.mode = 1;
    }

    public String getUrl() {
        // A null url becomes "" so callers can concatenate or compare without a null check.
        return url != null ? url : "";
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    /**
     * An empty or null traceId yields a new value on every call, so two calls can give different
     * ids unless traceId is stored first.
     */
    public String getTraceId() {
        return TextUtils.isEmpty(this.traceId) ?
                String.valueOf(System.currentTimeMillis()) : this.traceId;
    }
}
