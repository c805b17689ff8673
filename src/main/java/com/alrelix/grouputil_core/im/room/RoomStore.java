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
    void markRead(int accountUid, long roomId);
    // 保存房间消息
    void saveRoomMessage(long loginUserId, RoomMessage roomMessage, boolean updateTime);

    /**
     * RoomMessageServiceImpl calls this with sort true, and only after the server has accepted a
     * sent message.
     */
    void saveMessage(RoomMessage roomMessage, boolean sort);
    // 保存多条房间消息
    void saveRoomMessages(List<RoomMessage> roomMessages);

    void removeRoom(long roomId);

    /**
     * Takes an int login user id, while saveRoomMessage takes a long.
     */
    void updateLocation(int loginUserId, long roomId, double latitude, double longitude, String locationName);

    /**
     * 更新群的成员
     * @param uid
     * @param roomId
     * @param members
     */
    void updateMembers(int uid, long roomId, List<Long> members);

    /**
     * 更新群删除成员
     * @param uid
     * @param roomId
     * @param members
     */
    void removeMembers(int uid, long roomId, List<Long> members);

    /**
     * 更新群的信息
     * @param roomId
     * @param roomName
     */
    void updateRoomName(String roomName, long roomId);

    void deleteRoomMessage(long id, long msgId);

    /**
     * 保存群相关信息
     * @param uid
     * @param roomId
     * @param room
     */
    void saveRoom(int uid, String roomId, Room room);

    /**
     * 更新群的消息
     * @param loginUserId
     * @param roomId
     * @param msgBody
     */
    void updateMsgBody(int loginUserId, long roomId, String msgBody);

    /**
     * Only builds a RoomMessage; the caller chooses whether to save it.
     */
    RoomMessage buildRoomMessage(long userId, long loginUserId, long roomId, String msgId, String msgBody);

    /**
     * 删除群
     * @param id
     */
    void deleteRoom(long id);
    RoomMessage getRoomMessage(long id, long msgId);
    // 通过id查房间信息
    Room getRoom(long id);
    /**
     * updateReadState(1) matches the read state set on messages the user sent.
     */
    void updateReadState(int readState, long iid, long id);

    void updateStatusText(int uid, long roomId, String statusText);

    void updateStatus(int uid, long roomId);

    void clearStatus(int uid, long roomId);

    void findRoomByName(String roomName, long loginUid);

    void updateRoles(int loginUid, long roomId, List<Integer> passAuths);

    void updateOwner(int loginUid, long owner);

    /**
     * 更新聊天室的相关属性
     * @param uid
     * @param statues
     * @param roomId
     */
    void updateRoomField(int uid, String statues, String roomId);

    void queryRoom(long rid);

    /**
     * 清空所有的会话
     */
    void clearAll();
}
