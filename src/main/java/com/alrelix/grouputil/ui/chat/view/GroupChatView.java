/*
 * Adds group chat calls to ChatView: group info and member count, history pages per group and
 * time, batches of new group messages, notice count, friend status, resources, mute state and the
 * user's group list.
 */
package com.alrelix.grouputil.ui.chat.view;

import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.model.LogicResource;

import java.util.List;

public interface GroupChatView extends ChatView {

	void showGroupInfo(GroupInfo groupInfo);

	void showMemberCount(String groupId, long count);

	void showGroupHistory(String groupId, long time, List<GroupMessage> list);

	void addGroupMessages(List<GroupMessage> list);

	void showNotice(int count);

	void showGroupMessages(List<GroupMessage> list);

	void showFriendStatus(int status);

	void showResources(List<LogicResource> lists);

	void setMuteState(int state);

	void showUserGroups(List<UserGroup> list);
	
}
