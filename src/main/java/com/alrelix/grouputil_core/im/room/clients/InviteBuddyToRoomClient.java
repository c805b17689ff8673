/*
 * Listener for invite results. RoomStore.requestInviteBuddyToRoom answers through these two
 * methods: success carries an InviteBuddyToRoomRsp, and failure carries a code and a message.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_core.im.room.bean.InviteBuddyToRoomRsp;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 邀请用户进入群聊的监听
 */
public interface InviteBuddyToRoomClient extends ICoreClient {
    void requestInviteBuddyToRoomSuc(int requestId, InviteBuddyToRoomRsp inviteBuddyToRoomRsp);

    void requestInviteBuddyToRoomFail(int requestId, int code, String msg);

    /**
     * Shared forwarder that passes each call on to registered InviteBuddyToRoomClient listeners
     * via CoreManager, so its method-name strings must match the interface.
     */
    InviteBuddyToRoomClient DEFAULT = new InviteBuddyToRoomClient() {
        @Override
        public void requestInviteBuddyToRoomSuc(int requestId, InviteBuddyToRoomRsp inviteBuddyToRoomRsp) {
            CoreManager.notifyClients(InviteBuddyToRoomClient.class, "requestInviteBuddyToRoomSuc", requestId, inviteBuddyToRoomRsp);
        }

        @Override
        public void requestInviteBuddyToRoomFail(int requestId, int code, String msg) {
            CoreManager.notifyClients(InviteBuddyToRoomClient.class, "requestInviteBuddyToRoomFail", requestId, code, msg);
        }
    };
}
