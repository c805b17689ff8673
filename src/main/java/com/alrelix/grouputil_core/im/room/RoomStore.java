package com.alrelix.grouputil_core.im.room;

import com.alrelix.grouputil_framework.coremanager.CoreManager;

import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * Local storage for rooms and their messages, reached through
 * CoreManager.getCore(RoomStore.class).
 */
public interface RoomStore extends CoreModule {
    void joinRoom(int clientType, long roomId);
    // 保存房间消息
    void saveRoomMessage(long loginUserId, RoomMessage roomMessage, boolean auto2updateRoomRecent);

    /**
     * RoomMessageServiceImpl calls this with auto2updateRoomRecent true, and only after the server
     * has accepted a sent message.
     */
    void saveMessage(RoomMessage roomMessage, boolean auto2updateRoomRecent);
    // 保存多条房间消息
    void saveRoomMessages(List<RoomMessage> roomMessages);

    void leaveRoom(long roomId);

    /**
     * Turns the room into a group at the given place; answers requestRoomBecomeGroupSuc/Fail.
     */
    void requestRoomBecomeGroup(int clientType, long roomId, double latitude, double longitude, String description);

    /**
     * Invites uids into the room; answers requestInviteBuddyToRoomSuc/Fail.
     * @param clientType
     * @param roomId
     * @param uids
     */
    void requestInviteBuddyToRoom(int clientType, long roomId, List<Long> uids);

    /**
     * Kicks uids out of the room; answers requestKickRoomMemberSuc/Fail.
     * @param clientType
     * @param roomId
     * @param uids
     */
    void requestKickRoomMember(int clientType, long roomId, List<Long> uids);

    /**
     * Fetches the room info and caches it; answers loadRoomInfo or notifyRoomIsNotExit with tag.
     * @param tag
     * @param roomId
     */
    void getRoomInfo(String tag, long roomId);

    void markRoomMsgsReadAndNotify(long loginUid, long roomId);

    /**
     * Asks which room the account is in; answers onRoomExistsSuc if another, else joins (onJoinRoomSuc).
     * @param clientType
     * @param tag
     * @param room
     */
    void enterRoom(int clientType, String tag, Room room);

    /**
     * Renames the room; answers requestSetRoomNameSuc/Fail.
     * @param clientType
     * @param roomId
     * @param name
     */
    void requestSetRoomName(int clientType, long roomId, String name);

    /**
     * Only builds a RoomMessage; the caller chooses whether to save it.
     */
    RoomMessage buildRoomMessage(long roomId, long uid, long msgId, String senderNick, String msg);

    /**
     * Records roomId as the current room.
     * @param roomId
     */
    void setCurrentRoomId(long roomId);
    RoomMessage buildRoomSysMessage(long roomId, long msgId);
    // 通过id查房间信息
    Room getRoom(long id);
    /**
     * Disbands the room; answers requestDisbandRoomSuc/Fail.
     */
    void requestDisbandRoom(int clientType, long roomId, long owner);

    void requestSetRoomDesc(int clientType, long roomId, String desc);

    void leaveRoom(int clientType, long roomId);

    void clickRoom(int clientType, long roomId);

    void getRoomByUid(String tag, long roomId);

    void requestReportRoom(int clientType, long roomId, List<Integer> reportTypeList);

    void clearRoomMsg(int clientType, long roomId);

    /**
     * Creates a room; answers onCreateRoomSuc.
     * @param clientType
     * @param name
     * @param logo
     */
    void createRoom(int clientType, String name, String logo);

    void syncRoomMember(long roomId);

    /**
     * Asks the clients to show the room share popup window.
     */
    void showSharePopwindow();
}
