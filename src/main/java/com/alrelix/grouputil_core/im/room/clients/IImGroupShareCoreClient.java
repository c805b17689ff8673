package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_core.im.bean.Group;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 群组分享的代理
 */
public interface IImGroupShareCoreClient extends ICoreClient {
    /**
     * 加入聊天
     *
     * @param requestId
     * @param groupId
     * @param isUserInGroup
     */
    void onJoinGroupChat(int requestId, long groupId, boolean isUserInGroup);

    /**
     * 选择分享群成功
     *
     * @param group
     */
    void chooseShareGroup(Group group, int shareType);

    /**
     * 分享群消息成功
     */
    void onShareGroupMsgSuc();
}
