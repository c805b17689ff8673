/*
 * Listener for room renames. RoomStore.requestSetRoomName answers here, and DEFAULT forwards each
 * call by its method-name string to registered SetRoomNameClient listeners.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 修改房间名字的监听
 */
public interface SetRoomNameClient extends ICoreClient {
    void requestSetRoomNameSuc(int requestId, String roomName);

    void requestSetRoomNameFail(int requestId, int code, String msg);

    SetRoomNameClient DEFAULT = new SetRoomNameClient() {
        @Override
        public void requestSetRoomNameSuc(int requestId, String roomName) {
            CoreManager.notifyClients(SetRoomNameClient.class, "requestSetRoomNameSuc", requestId, roomName);
        }

        @Override
        public void requestSetRoomNameFail(int requestId, int code, String msg) {
            CoreManager.notifyClients(SetRoomNameClient.class, "requestSetRoomNameFail", requestId, code, msg);
        }
    };
}
