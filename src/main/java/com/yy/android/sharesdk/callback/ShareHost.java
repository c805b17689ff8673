package com.yy.android.sharesdk.callback;

import android.content.Context;

import com.yy.android.sharesdk.model.ShareItem;

/**
 * 分享请求主机
 *
 */
public interface ShareHost {

    /**
     * 获取账号
     *
     * @param shareType   分享的类型
     */
    public SocialAccount getAccount(int shareType);

    /**
     * 绑定账号
     *
     * @param account     Token
     * @param shareType   分享的类型
     */
    public void bindAccount(SocialAccount account, int shareType);

    /**
     * 是否有账号
     *
     * @param shareType   分享的类型
     */
    public boolean hasAccount(int shareType);

    /**
     * 增加条目
     */
    public void addItem(ShareItem item);

    /**
     * 获取宿主的上下文
     */
    public Context getContext();

}
