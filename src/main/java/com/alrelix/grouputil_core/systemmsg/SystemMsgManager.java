package com.alrelix.grouputil_core.systemmsg;

import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * The signed-in account's system notices: storing, paging, read and acted-on states, and the
 * notices the server kept while the app was offline. Results go to ISystemMsgClient.
 */
public interface SystemMsgManager extends CoreModule {

    /**
     * Stores or updates each notice by uid and msgId, so a repeated push leaves one row. A null or
     * empty list does nothing.
     */
    void saveSystemMsgs(List<PushMessage2SystemMsg> msgs);

    /**
     * Fetches the pushes the server kept for the account after msgId, handles them as live
     * pushes, then acknowledges them.
     */
    void syncSystemMessages(long msgId);

    /**
     * Sends the current unread states again.
     */
    void refresh();

    void hasUnReadSystemOrIm();

    void hasUnReadFriendSystemMsg();

    void hasUnReadGroupSystemMsg();

    /**
     * A page of group notices, newest first; a refresh starts at the newest, otherwise the page
     * follows msgIdFrom.
     */
    void queryGroupSystemMessages(boolean isRefresh, long msgIdFrom);

    void queryFriendSystemMessages(boolean isRefresh, long msgIdFrom);

    /**
     * Marks every notice of that type as read for the signed-in account, then sends the unread
     * states again.
     */
    void markSystemMsgsReadByType(int msgType);

    void deleteSystemMessage(long msgId);

    /**
     * Marks the notice as acted on, with the result text to show.
     */
    void updateSystemMsgOp(String uri, long msgId, String extMsg);
}
