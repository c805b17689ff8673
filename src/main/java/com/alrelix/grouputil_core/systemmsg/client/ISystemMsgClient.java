package com.alrelix.grouputil_core.systemmsg.client;

import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * Results of the system notice queries, unread states, and saved chat messages.
 */
public interface ISystemMsgClient extends ICoreClient {

    /**
     * A page of friend notices; allCount is the number of friend notices stored.
     */
    void notifyQueryFriendSysMsgs(boolean ok, boolean isRefresh, List<PushMessage2SystemMsg> list, int allCount);

    /**
     * A page of group notices; allCount is the number of group notices stored.
     */
    void notifyQueryGroupSysMsgs(boolean ok, boolean isRefresh, List<PushMessage2SystemMsg> list, int allCount);

    /**
     * refresh sends these three together: friend first, then group, then the overall state.
     */
    void notifyHasUnReadFriSys(boolean hasUnRead);

    void notifyHasUnReadGrpSys(boolean hasUnRead);

    /**
     * True when any stored notice of the account is unread, whatever its type.
     */
    void notifyHasUnReadSysOrIm(boolean hasUnRead);

    void notifySaveChatMsgSuccess();
}
