/*
 * Callback interface extending ICoreClient for group-message events. Every method returns void, so
 * an implementer gets results only through parameters such as a GroupMessage list, a single
 * GroupMessage or a count.
 */
package com.alrelix.grouputil_core.im.group.client;

import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IImGroupMessageCoreClient extends ICoreClient {
    /**
     * Both DB-history callbacks take the same uuid and groupId pair; only the success one also
     * gets the loaded messages.
     */
    void onLoadDBHistoryMsgsSuc(String uuid, long groupId, List<GroupMessage> messages);

    void onLoadDBHistoryMsgsFail(String uuid, long groupId);

    void onLoadHistoryGroupMsgSuc(int sum);

    void onLoadGroupOfflineMsgSuc(List<GroupMessage> list);

    void onLoadGroupMsgSuc(List<GroupMessage> list);

    void onUpdateGrpMsgReadStateSuc();

    void onSendGroupMsgSuc(GroupMessage msg);

    void onSaveGroupMsgSuc(GroupMessage msg);

    void onClearGroupMsgSuc();

    void onReceiveGroupMsgSuc(List<GroupMessage> result);

    void onUpdateGroupMsgSuc(GroupMessage msg);

}
