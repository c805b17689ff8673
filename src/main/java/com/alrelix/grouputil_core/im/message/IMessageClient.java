/*
 * Callback interface extending ICoreClient whose methods carry message-list events: a group send
 * restriction with reason and code, recent messages with a count, system-message deletion and a
 * dynamic-message flag.
 */
package com.alrelix.grouputil_core.im.message;

import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IMessageClient extends ICoreClient {
    void notifyCannotSendGrpMsg(boolean cannotSend, String reason, long groupId, int code);

    void notifyToMessageFragmentResult();

    void notifyRecentMsgSuc(List<RecentMessage> recentMessages, int number);

    void notifyNeed2ReqRecentMsg();

    void notifyDelSystemMsg(long sessionId, boolean deleted);

    void notifyDynamicMsg(boolean hasNew);


}
