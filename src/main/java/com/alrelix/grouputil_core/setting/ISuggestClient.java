/*
 * Listener told when a feedback send completes and when the feedback category list has loaded.
 */
package com.alrelix.grouputil_core.setting;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.ArrayList;

public interface ISuggestClient extends ICoreClient
{
    /**
     * 反馈发送结束
     */
	public void onSendFeedback();

    /**
     * 成功获取反馈分类
     */
	public void onFeedbackClassify(ArrayList<SuggestClassify> list);
}
