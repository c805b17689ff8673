/*
 * Callback interface for room results: creation, existence checks, loading room and member info,
 * batch info, leaving, clearing messages and share selection. Answers to tag-based requests carry
 * the tag back as roomKey, so a listener can pick out its own request.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 房间的代理
 */
public interface IImRoomCoreClient extends ICoreClient {

    void onCreateRoomSuc(int requestCode, Room roomInfo);

    /**
     * RoomStore.enterRoom answers here, instead of joining, when the account is already in a
     * different room.
     */
    void onRoomExistsSuc(int requestCode, String roomName, Room roomInfo);

    void onRoomNotExistsSuc(String roomKey);

    /**
     * getRoomInfo answers here, or with notifyRoomIsNotExit, passing its tag as roomKey.
     */
    void loadRoomInfo(String roomKey, Room roomInfo);

    void notifyRoomIsNotExit(String roomKey, long roomId);

    void notifyGetRoomByUid(String roomKey, long roomId);

    void loadRoomMemberInfo(List<UserInfo> memberInfoList);

    void loadRoomMemberInfoFail(int code, String msg);

    void notifyBatchRoomInfos(boolean loadAllRoom, List<Room> pRoomList);

    /**
     * 离开房间成功
     * @param roomId
     */
    void onRoomLeaveSuc(long roomId);

    /**
     * 离开房间成功
     *
     * @param requestCode
     * @param roomId
     */
    void onRoomLeaveAndLeaveSuc(int requestCode, long roomId);

    /**
     * 离开房间失败
     *
     * @param code
     * @param msg
     */
    void onRoomLeaveFail(int code, String msg);

    /**
     * 清空房间消息成功
     */
    void clearRoomMsgSuc(int code, long id);

    void chooseShareActivity(int requestCode, Room room, int shareType);
}
