/*
 * Declares the calls made on a chat screen: tab and toast display, loading state, message list
 * changes, user info, opening files and URLs, download progress and confirm dialogs.
 */
package com.alrelix.grouputil.ui.chat.view;

import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.user.bean.UserInfo;

import java.util.List;

/**
 * @Type Chat View
 */ 
public interface ChatView {

	
	public void showTab(int type);
	public void showToast(String message);
	
	public void setLoading(boolean loading);
	
	public void showMessages(List<? extends Message> list);
	public void addMessage(Message message);
	/**
	 * removeMessage and updateMessageState pick their message by a long time value, not by object.
	 */
	public void removeMessage(long time);
	public void updateMessageState(int status, long time,boolean isSend);
	public void refreshList();
	
	
	public void showUserInfo(UserInfo info);
	
	public void openFile(String filePath);
	public void openUrl(String url);
	
	public void showDownloadProgress(String url, float per, long finished, long total);
	public void showConfirmDialog(String title, String content, String ok, String cancel, ConfirmDialog.ConfirmCallback callback);
}
