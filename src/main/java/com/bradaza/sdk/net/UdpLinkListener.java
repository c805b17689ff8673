package com.bradaza.sdk.net;

import java.nio.ByteBuffer;

/**
 * Callbacks of one link created through {@link NetMgr#createLink}.
 */
public interface UdpLinkListener {
    /**
     * NetMgr.EVENT_CONNECTED or NetMgr.EVENT_CLOSED.
     */
    void onEvent(int eventType);

    void onReceive(ByteBuffer data);

    void onStatus(int eventType);

    /**
     * The link can no longer send or receive.
     */
    void onFail();
}
