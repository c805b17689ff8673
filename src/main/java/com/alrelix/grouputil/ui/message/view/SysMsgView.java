/*
 * Callbacks that both system-message presenters make on their screen: refresh and load-more
 * results or failures, single and full deletion, and loaded user info. In the presenters shown,
 * every failure call passes 1 as its argument.
 */
package com.alrelix.grouputil.ui.message.view;

import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.user.bean.UserInfo;

import java.util.List;

public interface SysMsgView {
    void onRefreshFail(int type);

    void onMsgDeleted(long msgTime);

    void onAllMsgDeleted();

    void onFriendListLoaded(List<UserInfo> friendList);

    void onRefreshMsgs(boolean success, List<PushMessage2SystemMsg> messages, int allCount);

    void onLoadMoreFail(int crruentPage);

    void onLoadMoreMsgs(boolean success, List<PushMessage2SystemMsg> messages, int allCount);
}
