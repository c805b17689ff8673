/*
 * Listener for room-to-group conversion. RoomStore.requestRoomBecomeGroup answers through these
 * methods, and success hands over the resulting GroupInfo.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 房间变为群组的监听
 */
public interface RoomBecomeGroupClient extends ICoreClient {
    void requestRoomBecomeGroupSuc(int requestId, GroupInfo groupInfo);

    void requestRoomBecomeGroupFail(int requestId, int code, String msg);

    /**
     * Forwards each call to registered RoomBecomeGroupClient listeners via
     * CoreManager.notifyClients; the method-name strings must equal the interface's method names.
     */
    RoomBecomeGroupClient DEFAULT = new RoomBecomeGroupClient() {

        @Override
        public void requestRoomBecomeGroupSuc(int requestId, GroupInfo groupInfo) {
            CoreManager.notifyClients(RoomBecomeGroupClient.class, "requestRoomBecomeGroupSuc", requestId, groupInfo);
        }

        @Override
        public void requestRoomBecomeGroupFail(int requestId, int code, String msg) {
            CoreManager.notifyClients(RoomBecomeGroupClient.class, "requestRoomBecomeGroupFail", requestId, code, msg);
        }
    };
}
