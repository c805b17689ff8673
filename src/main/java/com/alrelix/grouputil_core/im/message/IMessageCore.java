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
 * Core module that loads, sends, saves and clears group, room and single messages and keeps the
 * recent-message list.
 */
public interface IMessageCore extends CoreModule {
    void updateGroupConversationFlags(long loginUid, long groupId, boolean block, boolean isTop);

    void clearUnreadCount(int chatType, long targetId, boolean fromLocal);

    void deleteRoomConversation(long roomId);

    /**
     * bRetry marks a resend of a message already sent once; cat is passed through as given.
     */
    void sendGroupMessage(final long sessionId, final GroupMessage groupMessage, final int cat, final boolean bRetry);

    /**
     * bDownloadAttach decides whether the message's attachment is fetched when it is saved.
     */
    void saveGroupMessage(final long sessionId, final GroupMessage message, final boolean bDownloadAttach);

    /**
     * Removes every room conversation of the account; roomId is not used.
     */
    void clearRoomConversations(long roomId);

    void saveRoomMessage(final long sessionId, final RoomMessage message, final boolean bDownloadAttach);

    void updateMessageState(long sessionId, int state, int opt);

    /**
     * 保存
     */
    void saveSingleMessage(final long sessionId, final long peerId, final int flags, final SingleMessage message, final SaveCallback callback);

    /**
     * 发送
     */
    void sendSingleMessage(final long sessionId, final SingleMessage message, final long peerId, final boolean bSave);

    void clearAllMessages();

    void handleSystemMessage(long uid, PushMessage2SystemMsg messageBody);

    void deleteConversation(long id, String name);

    void updateRecentMessage(RecentMessage message);

    void addRecentMessage(RecentMessage message);

    void joinRoom(Room room);

    void syncUserInfo(UserInfo userInfo);

    void syncGroupInfo(GroupInfo groupInfo);

    void receiveSingleMessage(SingleMessage message, long cid);

    void loadRecentMessages();

    /**
     * 标记已阅读
     */
    void markAsRead(long sessionIt);


}
