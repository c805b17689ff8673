/*
 * Callback pair for the outcome of an add-friend answer: success passes a CommSystemMsgInfo and a
 * nickname, and failure passes nothing.
 */
package com.alrelix.grouputil_core.im.friend.client;

import com.alrelix.grouputil_core.systemmsg.entity.CommSystemMsgInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IAddFriendAnswerClient extends ICoreClient{

    void onAddFriendAnswerSuc(CommSystemMsgInfo newSystemMessage,String nickname);
    void onAddFriendAnswerFail();
}
