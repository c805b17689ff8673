package com.alrelix.grouputil_core.im.message;

import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import org.litepal.crud.callback.SaveCallback;

/**
 * Core module that keeps the recent-conversation list (RecentMessage rows) of group, room and
 * single chats.
 */
public interface IMessageCore extends CoreModule {
    void updateGroupConversationFlags(long loginUid, long groupId, boolean block, boolean isTop);

    void clearUnreadCount(int chatType, long targetId, boolean fromLocal);

    void deleteRoomConversation(long roomId);

    /**
     * post asks listeners to reload the list; count is added to the unread count.
     */
    void updateGroupConversation(final long loginUid, final GroupMessage groupMessage, final int count, final boolean post);

    /**
     * post asks listeners to reload the list.
     */
    void saveGroupMessage(final long loginUid, final GroupMessage message, final boolean post);

    /**
     * Removes every room conversation of the account; roomId is not used.
     */
    void clearRoomConversations(long roomId);

    void saveRoomMessage(final long loginUid, final RoomMessage message, final boolean post);

    void updateMessageState(long sessionId, int state, int opt);

    /**
     * 保存
     */
    void saveSingleMessage(final long loginUid, final long peerId, final int count, final SingleMessage message, final SaveCallback callback);

    void updateSingleConversation(final long loginUid, final SingleMessage message, final long peerId, final boolean post);

    void clearAllMessages();

    void handleSystemMessage(long uid, PushMessage2SystemMsg messageBody);

    void deleteConversation(long id, String name);

    void markRecentMessageRead(RecentMessage message);

    void deleteRecentMessage(RecentMessage message);

    void syncRoomInfo(Room room);

    void syncUserInfo(UserInfo userInfo);

    void syncGroupInfo(GroupInfo groupInfo);

    void receiveSingleMessage(SingleMessage message, long cid);

    void loadRecentMessages();

    void loadRecentMessages(long loginUid);


}
