package com.yy.android.sharesdk.callback;

/**
 * 分享的完成后的额外数据
 * 
 */
public interface ShareExtra {
}
