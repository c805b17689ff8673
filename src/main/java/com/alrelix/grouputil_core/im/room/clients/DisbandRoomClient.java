/*
 * Listener for disband results. DEFAULT lets a producer report a result with a plain call, which
 * it forwards to registered DisbandRoomClient listeners through CoreManager.notifyClients, naming
 * the method by a string that must stay equal to the method's name.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 解散房间的监听
 */
public interface DisbandRoomClient extends ICoreClient {
    void requestDisbandRoomSuc(int requestId, long roomId);

    void requestDisbandRoomFail(int requestId, int code, String msg);

    DisbandRoomClient DEFAULT = new DisbandRoomClient() {
        @Override
        public void requestDisbandRoomSuc(int requestId, long roomId) {
            CoreManager.notifyClients(DisbandRoomClient.class, "requestDisbandRoomSuc", requestId, roomId);
        }

        @Override
        public void requestDisbandRoomFail(int requestId, int code, String msg) {
            CoreManager.notifyClients(DisbandRoomClient.class, "requestDisbandRoomFail", requestId, code, msg);
        }
    };
}
