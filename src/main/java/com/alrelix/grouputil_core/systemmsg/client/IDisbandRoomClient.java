package com.alrelix.grouputil_core.systemmsg.client;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * A room is gone: type 1 when its owner disbanded it, 0 when it expired; uid is the user the
 * push names (the owner, or the member told).
 */
public interface IDisbandRoomClient extends ICoreClient {
    /**
     * Called both when an owner disbands a room and when it expires, so listeners branch on type.
     */
    void notifyDisbandRoom(int type, long roomId, long uid);
}
