/*
 * Callback contract for single-chat messages and buddy adds. Received messages arrive as lists
 * grouped in a map keyed by a long. No failure callback here carries an error code or message,
 * only the same data as its success counterpart or none at all.
 */
package com.alrelix.grouputil_core.im.friend.client;

import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;
import java.util.Map;

public interface IImFriendCoreClient extends ICoreClient {

    void onSendMsgSuc(SingleMessage msg);

    void onSendMsgFail(SingleMessage msg);

    /**
     * The failure variant receives the same map shape as this success callback.
     */
    void onReceiveMsgSuc(Map<Long,List<SingleMessage>> singleMsgMap);

    void onReceiveMsgFail(Map<Long,List<SingleMessage>> singleMsgMap);

    void onLoadMsgSuc(List<SingleMessage> msgList);

    void onAddBuddySuc();

    void onAddBuddyFail();

    void onClearMsgSuc();

    void onUpdateMsgSuc(SingleMessage msg);

    void onUpdateMsgReadStateSuc();

    void onClearMyMsg();

    void onSaveMsgSuc(SingleMessage msg);
}
