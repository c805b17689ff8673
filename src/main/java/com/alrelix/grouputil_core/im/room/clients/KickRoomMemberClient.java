/*
 * Listener for kick results. RoomStore.requestKickRoomMember answers through these methods:
 * success carries a KickRoomMemberRsp, and failure carries a code and a message.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_core.im.room.bean.KickRoomMemberRsp;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 房间移除成员的监听
 */
public interface KickRoomMemberClient extends ICoreClient {
    void requestKickRoomMemberSuc(int requestId, KickRoomMemberRsp kickRoomMemberRsp);

    void requestKickRoomMemberFail(int requestId, int code, String msg);

    /**
     * Producers call this instance; it forwards each call by method name to registered
     * KickRoomMemberClient listeners, so the strings must track any rename.
     */
    KickRoomMemberClient DEFAULT = new KickRoomMemberClient() {
        @Override
        public void requestKickRoomMemberSuc(int requestId, KickRoomMemberRsp kickRoomMemberRsp) {
            CoreManager.notifyClients(KickRoomMemberClient.class, "requestKickRoomMemberSuc", requestId, kickRoomMemberRsp);
        }

        @Override
        public void requestKickRoomMemberFail(int requestId, int code, String msg) {
            CoreManager.notifyClients(KickRoomMemberClient.class, "requestKickRoomMemberFail", requestId, code, msg);
        }
    };
}
