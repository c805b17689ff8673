/*
 * Listener for room description edits. Success echoes the description, and DEFAULT forwards both
 * methods to registered SetRoomDescClient listeners by method-name strings that must match the
 * interface.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 编辑房间简介的监听
 */
public interface SetRoomDescClient extends ICoreClient {
    void requestSetRoomDescSuc(int requestId, String desc);

    void requestSetRoomDescFail(int requestId, int code, String msg);

    SetRoomDescClient DEFAULT = new SetRoomDescClient() {
        @Override
        public void requestSetRoomDescSuc(int requestId, String desc) {
            CoreManager.notifyClients(SetRoomDescClient.class, "requestSetRoomDescSuc", requestId, desc);
        }

        @Override
        public void requestSetRoomDescFail(int requestId, int code, String msg) {
            CoreManager.notifyClients(SetRoomDescClient.class, "requestSetRoomDescFail", requestId, code, msg);
        }
    };
}
