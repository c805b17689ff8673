package com.alrelix.grouputil_core.im.message;

import android.content.ContentValues;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.db.LitePalUtils;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.user.IUserClient;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

/**
 * Keeps the recent-conversation list (RecentMessage rows, one per account and conversation) in
 * step with the messages: each stored or sent message refreshes its conversation's preview, time
 * and send state and counts it as unread while its readState is 0. Reads and writes hold the
 * DataSupport lock, like LitePalUtils. Listeners are told to reload through
 * IMessageClient.notifyNeed2ReqRecentMsg and get the list through notifyRecentMsgSuc, whose count
 * is the unread total of the conversations that are not muted.
 */
public class RecentMessageManager extends BaseCoreClient implements IMessageCore {

    private static final String TAG = "RecentMessageManager";

    /**
     * Registering as a client is what routes IUserClient notifications to onRequestDetailUserInfo.
     */
    public RecentMessageManager() {
        CoreManager.addClient(this);
    }

    private long accountUid() {
        return CoreManager.getCore(AccountStore.class).getAccountUid();
    }

    /**
     * Column that holds a conversation's target for each chat type.
     */
    private static String targetColumn(int chatType) {
        // Any type other than room, group or system falls to friendUid, the column applyMessage
        // fills for those types, so findRecent finds the rows it creates.
        switch (chatType) {
            case RecentMessage.CHAT_ROOM:
                return "roomId";
            case RecentMessage.CHAT_GROUP:
                return "groupId";
            case RecentMessage.CHAT_SYS:
                return "sysId";
            default:
                return "friendUid";
        }
    }

    private static RecentMessage findRecent(long loginUid, int chatType, long targetId) {
        // Only the column name is concatenated, and it comes from the fixed set in targetColumn;
        // ids go in as bound arguments.
        return DbManager.where("loginUid = ? and chatType = ? and " + targetColumn(chatType) + " = ?",
                String.valueOf(loginUid), String.valueOf(chatType), String.valueOf(targetId))
                .findFirst(RecentMessage.class);
    }

    /**
     * Every caller posts after leaving its synchronized block, so listeners are told only once the
     * write is done.
     */
    private void postReload() {
        CoreManager.notifyClients(IMessageClient.class, "notifyNeed2ReqRecentMsg");
    }

    /**
     * Preview text of a message, with the same labels LitePalUtils gives group messages.
     */
    private static String previewOf(Message message, int chatType, String senderNick) {
        // Media and notice types show a fixed label with no sender prefix. For example, a photo
        // from a group member previews as "[图片]" alone.
        switch (message.getMsgType()) {
            case Message.MSG_TYPE_PHOTO:
                return "[图片]";
            case Message.MSG_TYPE_VOICE:
                return "[音频]";
            case Message.MSG_TYPE_E_BOOK:
                return "[小说]";
            case Message.MSG_TYPE_VIDEO:
            case Message.MSG_TYPE_VIDEO_SEED:
                return "[视频]";
            case Message.MSG_TYPE_ROOM:
                return "[房间]";
            case Message.MSG_TYPE_GROUP:
                return "[群]";
            case Message.MSG_TYPE_DYNAMIC_VIDEO:
                return "[视频链接]";
            case Message.MSG_TYPE_GRP_SYS:
                return "[创建群成功]";
            case Message.MSG_TYPE_ROOM_SYS:
                return "[创建影音房成功]";
            default:
                break;
        }
        // A null body becomes "", so a group text message with no body previews as "Ann:  " for a
        // sender named Ann.
        String body = message.getMsgBody() == null ? "" : message.getMsgBody();
        // A group system message names the sender who joined. It falls back to "[系统]" when no
        // cached user info gave a nick.
        if (chatType == RecentMessage.CHAT_GROUP && message.getMsgType() == Message.MSG_TYPE_SYS) {
            return senderNick != null ? senderNick + " 加入群聊" : "[系统]";
        }
        // Room and group previews carry the sender, separated by a colon and two spaces: "Ann:
        // hi". Private chats, and messages whose sender nick is unknown, show the body alone.
        if (chatType != RecentMessage.CHAT_SINGLE && message.getMsgType() != Message.MSG_TYPE_SYS && senderNick != null) {
            return senderNick + ":  " + body;
        }
        return body;
    }

    /**
     * Creates or refreshes the conversation of a message and adds unreadDelta to its unread count
     * when the message is unread. Title and logo are filled only while the title is empty.
     */
    private void applyMessage(long loginUid, int chatType, long targetId, Message message, int unreadDelta, boolean post) {
        // The whole find, modify and save runs under the lock. Two messages for one conversation
        // then cannot both create a row or lose an unread increment.
        synchronized (DataSupport.class) {
            RecentMessage recent = findRecent(loginUid, chatType, targetId);
            if (recent == null) {
                recent = new RecentMessage();
                recent.setLoginUid(loginUid);
                recent.setChatType(chatType);
                // applyMessage is called only with room, group and private types, so every other
                // type lands in friendUid, matching targetColumn.
                if (chatType == RecentMessage.CHAT_ROOM) {
                    recent.setRoomId(targetId);
                } else if (chatType == RecentMessage.CHAT_GROUP) {
                    recent.setGroupId(targetId);
                } else {
                    recent.setFriendUid(targetId);
                }
            }
            // A failed lookup leaves the title empty, so it is tried again with the next message.
            // Later name changes arrive through the sync methods, not here.
            if (StringUtils.isEmpty(recent.getShowTitle())) {
                fillTitle(recent, chatType, targetId);
            }
            String senderNick = null;
            // The group branch casts to GroupMessage, which holds because CHAT_GROUP reaches here
            // only from updateGroupConversation.
            if (chatType == RecentMessage.CHAT_ROOM) {
                senderNick = message.getSenderNick();
            } else if (chatType == RecentMessage.CHAT_GROUP) {
                UserInfo sender = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(((GroupMessage) message).getUid(), false);
                senderNick = sender == null ? null : sender.getNick();
            }
            // A private message older than one already stored for the conversation (e.g. a friend tip pushed
            // after the pull) leaves the row's preview: msgIds rise, while times are in whole seconds only.
            // A message not yet given a server msgId is the newest.
            if (chatType != RecentMessage.CHAT_SINGLE || message.getMsgId() <= 0 || recent.getShowTime() == null || DbManager.where(
                    "loginUid = ? and msgId > ? and ( ( fromUid = ? and toUid = ? ) or ( fromUid = ? and toUid = ? ) )",
                    loginUid + "", message.getMsgId() + "", loginUid + "", targetId + "", targetId + "", loginUid + "").count(SingleMessage.class) == 0) {
                // Room and group messages always take over the preview, whatever their msgId.
                // Preview, time, state and action change together so they describe one message.
                recent.setShowContent(previewOf(message, chatType, senderNick));
                recent.setShowTime(message.getLastModify());
                recent.setSendState(message.getSendState());
                recent.setCurrentAction(message.getCurrentAction());
            }
            // Only the passed message's readState decides. A pulled batch of 5 whose last message
            // is unread adds 5; if that last one is read, nothing is added, even when earlier ones
            // are unread.
            if (message.getReadState() == Message.MSG_READ_STATE_UNREAD) {
                recent.setUnReadNum(recent.getUnReadNum() + unreadDelta);
            }
            // LitePal inserts a new row and updates one already saved.
            recent.save();
        }
        if (post) {
            postReload();
        }
    }

    private void fillTitle(RecentMessage recent, int chatType, long targetId) {
        if (chatType == RecentMessage.CHAT_GROUP) {
            GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(targetId);
            if (groupInfo != null) {
                recent.setShowTitle(groupInfo.getGrp_name());
                recent.setShowLogo(groupInfo.getLogo());
            }
        } else if (chatType == RecentMessage.CHAT_ROOM) {
            Room room = CoreManager.getCore(RoomStore.class).getRoom(targetId);
            if (room != null) {
                recent.setShowTitle(room.getName());
                recent.setShowLogo(room.getLogo());
            }
        } else if (chatType == RecentMessage.CHAT_SINGLE) {
            UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(targetId, false);
            if (userInfo != null) {
                recent.setShowTitle(userInfo.getNick());
                recent.setShowLogo(userInfo.getAvatar());
            }
        }
    }

    /**
     * Updates the given columns of the account's conversation with targetId, then asks listeners
     * to reload.
     */
    private void updateRecent(long loginUid, int chatType, long targetId, ContentValues values) {
        // Updates existing rows only and never creates a conversation. For a target with no row it
        // changes nothing, but listeners are still told to reload.
        synchronized (DataSupport.class) {
            DbManager.updateAll(RecentMessage.class, values, "loginUid = ? and chatType = ? and " + targetColumn(chatType) + " = ?",
                    String.valueOf(loginUid), String.valueOf(chatType), String.valueOf(targetId));
        }
        postReload();
    }

    private void deleteRecent(String where, String... args) {
        // LitePal takes the where clause first, then its arguments: ("id = ?", "7") becomes {"id =
        // ?", "7"}.
        String[] conditions = new String[args.length + 1];
        conditions[0] = where;
        System.arraycopy(args, 0, conditions, 1, args.length);
        synchronized (DataSupport.class) {
            DbManager.deleteAll(RecentMessage.class, conditions);
        }
        postReload();
    }

    /**
     * Stores the mute (block) and top flags of group groupId for the account loginUid.
     */
    @Override
    public void updateGroupConversationFlags(long loginUid, long groupId, boolean block, boolean isTop) {
        ContentValues values = new ContentValues();
        // Stored as 1 or 0. Muted (disturbing) rows are left out of the unread total in
        // loadRecentMessages.
        values.put("disturbing", block ? 1 : 0);
        values.put("isTop", isTop ? 1 : 0);
        updateRecent(loginUid, RecentMessage.CHAT_GROUP, groupId, values);
    }

    /**
     * Clears the unread count of the conversation of chat type chatType with targetId.
     */
    @Override
    public void clearUnreadCount(int chatType, long targetId, boolean fromLocal) {
        // Only the count is zeroed; the messages themselves stay unread, unlike
        // markRecentMessageRead.
        ContentValues values = new ContentValues();
        values.put("unReadNum", 0);
        updateRecent(accountUid(), chatType, targetId, values);
    }

    /**
     * Removes the conversation of room roomId.
     */
    @Override
    public void deleteRoomConversation(long roomId) {
        deleteRecent("loginUid = ? and chatType = ? and roomId = ?", String.valueOf(accountUid()),
                String.valueOf(RecentMessage.CHAT_ROOM), String.valueOf(roomId));
    }

    /**
     * Refreshes the group conversation with the last message of a pulled batch of count messages.
     */
    @Override
    public void updateGroupConversation(long loginUid, GroupMessage groupMessage, int count, boolean post) {
        // count is the unread increment for the whole batch, applied only when this last message
        // is unread.
        applyMessage(loginUid, RecentMessage.CHAT_GROUP, groupMessage.getGroupId(), groupMessage, count, post);
    }

    @Override
    public void saveGroupMessage(long loginUid, GroupMessage message, boolean post) {
        // Single group messages go through LitePalUtils; only batch updates use applyMessage here.
        LitePalUtils.updateRecentGroupMessage(loginUid, message, post);
    }

    /**
     * Removes every room conversation of the account.
     */
    @Override
    public void clearRoomConversations(long roomId) {
        deleteRecent("loginUid = ? and chatType = ?", String.valueOf(accountUid()), String.valueOf(RecentMessage.CHAT_ROOM));
    }

    @Override
    public void saveRoomMessage(long loginUid, RoomMessage message, boolean post) {
        // Each room message adds at most one to the unread count.
        applyMessage(loginUid, RecentMessage.CHAT_ROOM, message.getRoomId(), message, 1, post);
    }

    /**
     * Sets the send state and current action of the conversation row sessionId.
     */
    @Override
    public void updateMessageState(long sessionId, int state, int opt) {
        // sessionId is the RecentMessage row id, not a target id.
        ContentValues values = new ContentValues();
        values.put("sendState", state);
        values.put("currentAction", opt);
        synchronized (DataSupport.class) {
            DbManager.updateAll(RecentMessage.class, values, "id = ?", String.valueOf(sessionId));
        }
        postReload();
    }

    /**
     * Refreshes the private conversation with peerId from the last message of a pulled batch of
     * count messages, then calls back.
     */
    @Override
    public void saveSingleMessage(long loginUid, long peerId, int count, SingleMessage message, SaveCallback callback) {
        // Passes post false, so no reload is posted here. The callback always gets true, on the
        // calling thread, after the row is saved.
        applyMessage(loginUid, RecentMessage.CHAT_SINGLE, peerId, message, count, false);
        if (callback != null) {
            callback.onFinish(true);
        }
    }

    @Override
    public void updateSingleConversation(long loginUid, SingleMessage message, long peerId, boolean post) {
        applyMessage(loginUid, RecentMessage.CHAT_SINGLE, peerId, message, 1, post);
    }

    @Override
    public void clearAllMessages() {
        // Removes only the account's conversation rows; stored messages are not touched.
        deleteRecent("loginUid = ?", String.valueOf(accountUid()));
    }

    /**
     * Refreshes the account's single system-notice conversation with a stored system message.
     * sysType tells which tab (friends or groups) the notice list opens on.
     */
    @Override
    public void handleSystemMessage(long uid, PushMessage2SystemMsg messageBody) {
        // One system row per account, keyed by SYS_ID. The title is set only when the row is
        // created.
        synchronized (DataSupport.class) {
            RecentMessage recent = findRecent(uid, RecentMessage.CHAT_SYS, RecentMessage.SYS_ID);
            if (recent == null) {
                recent = new RecentMessage();
                recent.setLoginUid(uid);
                recent.setChatType(RecentMessage.CHAT_SYS);
                recent.setSysId(RecentMessage.SYS_ID);
                recent.setShowTitle("系统消息");
            }
            // The newest notice decides the tab: the group type opens SYS_GROUP and any other type
            // opens SYS_FRIEND.
            recent.setSysType(messageBody.getMsgType() == PushMessage2SystemMsg.TYPE_GROUP ? RecentMessage.SYS_GROUP : RecentMessage.SYS_FRIEND);
            recent.setShowContent("[系统]");
            // last_modify is in seconds, formatted to text before storing.
            recent.setShowTime(DateUtils2.formatDateTimeFromSeconds(messageBody.getLast_modify()));
            if (messageBody.getUnread() == PushMessage2SystemMsg.UNREAD) {
                // Each unread notice adds one; a read notice still moves the preview and time.
                recent.setUnReadNum(recent.getUnReadNum() + 1);
            }
            recent.save();
        }
        postReload();
    }

    /**
     * Removes the conversation of group id.
     */
    @Override
    public void deleteConversation(long id, String name) {
        deleteRecent("loginUid = ? and chatType = ? and groupId = ?", String.valueOf(accountUid()),
                String.valueOf(RecentMessage.CHAT_GROUP), String.valueOf(id));
    }

    /**
     * Marks a conversation read: its unread count goes to 0 and its unread messages are marked read.
     */
    @Override
    public void markRecentMessageRead(RecentMessage message) {
        long loginUid = accountUid();
        ContentValues values = new ContentValues();
        values.put("unReadNum", 0);
        synchronized (DataSupport.class) {
            // The row is matched by id; system conversations get only this zeroing, because the
            // switch has no case for them.
            DbManager.updateAll(RecentMessage.class, values, "id = ?", String.valueOf(message.getId()));
        }
        switch (message.getChatType()) {
            case RecentMessage.CHAT_GROUP:
                CoreManager.getCore(IImGroupMessageCore.class).markGroupMsgsReadAndNotify(loginUid, message.getGroupId());
                break;
            case RecentMessage.CHAT_SINGLE:
                CoreManager.getCore(FriendMessageApi.class).markConversationRead(loginUid, loginUid, message.getFriendUid());
                break;
            case RecentMessage.CHAT_ROOM:
                CoreManager.getCore(RoomStore.class).markRoomMsgsReadAndNotify(loginUid, message.getRoomId());
                break;
            default:
                break;
        }
        postReload();
    }

    /**
     * Deletes a conversation row.
     */
    @Override
    public void deleteRecentMessage(RecentMessage message) {
        deleteRecent("id = ?", String.valueOf(message.getId()));
    }

    /**
     * Refreshes the title and logo of the room's conversation.
     */
    @Override
    public void syncRoomInfo(Room room) {
        // Overwrites title and logo every time, unlike fillTitle, which fills them only while
        // empty.
        ContentValues values = new ContentValues();
        values.put("showTitle", room.getName());
        values.put("showLogo", room.getLogo());
        updateRecent(accountUid(), RecentMessage.CHAT_ROOM, room.getRoomId(), values);
    }

    /**
     * Refreshes the title and logo of the private conversation with the user.
     */
    @Override
    public void syncUserInfo(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("showTitle", userInfo.getNick());
        values.put("showLogo", userInfo.getAvatar());
        updateRecent(accountUid(), RecentMessage.CHAT_SINGLE, userInfo.getUid(), values);
    }

    /**
     * A user's info has come, e.g. the one fillTitle found in no cache (getUserInfoCached asks for
     * it then): the private conversation with the user takes its nick and avatar.
     */
    @CoreMethod(targetClass = IUserClient.class)
    public void onRequestDetailUserInfo(UserInfo userInfo) {
        syncUserInfo(userInfo);
    }

    /**
     * Refreshes the title and logo of the group's conversation.
     */
    @Override
    public void syncGroupInfo(GroupInfo groupInfo) {
        ContentValues values = new ContentValues();
        values.put("showTitle", groupInfo.getGrp_name());
        values.put("showLogo", groupInfo.getLogo());
        updateRecent(accountUid(), RecentMessage.CHAT_GROUP, groupInfo.getGid(), values);
    }

    /**
     * Refreshes the private conversation with cid from a message sent or received.
     */
    @Override
    public void receiveSingleMessage(SingleMessage message, long cid) {
        // Uses the current account and counts one unread when the message is unread.
        applyMessage(accountUid(), RecentMessage.CHAT_SINGLE, cid, message, 1, true);
    }

    @Override
    public void loadRecentMessages() {
        loadRecentMessages(accountUid());
    }

    /**
     * Answers notifyRecentMsgSuc with the conversations of the account loginUid, top ones first
     * and then the newest, and the unread total of those not muted.
     */
    @Override
    public void loadRecentMessages(long loginUid) {
        List<RecentMessage> recents;
        synchronized (DataSupport.class) {
            // isTop is stored as 1 or 0, so descending order puts pinned conversations first.
            recents = DbManager.where("loginUid = ?", String.valueOf(loginUid))
                    .order("isTop desc, showTime desc").find(RecentMessage.class);
        }
        // Listeners always receive a list, never null.
        if (recents == null) {
            recents = new ArrayList<>();
        }
        int unread = 0;
        for (RecentMessage recent : recents) {
            // Changes only the objects handed to listeners; the row is not saved.
            if (recent.getShowContent() == null) {
                recent.setShowContent("");
            }
            // A muted conversation keeps its own count but adds nothing to the total: counts 3
            // (muted) and 2 give 2.
            if (!recent.isDisturbing()) {
                unread += recent.getUnReadNum();
            }
        }
        Logger2.debug(TAG, "recent messages:%d unread:%d", recents.size(), unread);
        CoreManager.notifyClients(IMessageClient.class, "notifyRecentMsgSuc", recents, unread);
    }
}
