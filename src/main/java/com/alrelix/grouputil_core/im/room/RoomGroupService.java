/*
 * Declares group operations: sharing a group by id and share type, checking a group before joining
 * its chat, and building a Group from stored data.
 */
package com.alrelix.grouputil_core.im.room;

import com.alrelix.grouputil_core.im.bean.Group;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface RoomGroupService extends CoreModule {
    /**
     * 分享群组信息
     */
    void shareGroup(long groupId, int shareType);
    /**
     * 加入群组
     * @param requestId
     * @param groupId
     * @param userId
     */
    void joinGroupChat(int requestId, long groupId, long userId);

    Group getGroup(long groupId);
}
