package com.alrelix.grouputil_core.setting;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * Notifies listeners to show or close the floating window.
 */
public interface IFloatingViewClient extends ICoreClient
{
	/**
	 * 显示悬浮窗口
	 *
	 * @param channelId
	 * @param topSid
	 * @param subSid
	 * @param anchorName
	 * @param title
	 * @param isFansGroup
	 */
	public void notifyShowFloatingView(int channelId, long topSid, long subSid, String anchorName, String title, boolean isFansGroup);

	/**
	 * 关闭悬浮窗口
	 */
	public void notifyCloseFloatingView();
}
