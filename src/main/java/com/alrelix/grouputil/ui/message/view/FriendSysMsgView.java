/*
 * Callbacks a friend system-message screen adds to SysMsgView to report whether answering a friend
 * request succeeded.
 */
package com.alrelix.grouputil.ui.message.view;

import com.alrelix.grouputil_core.systemmsg.entity.CommSystemMsgInfo;

public interface FriendSysMsgView extends SysMsgView{

    void onFriendAnswer(CommSystemMsgInfo systemMsgInfo, String op);

    void onFriendAnswerFail();
}
