/*
 * Fetches red-packet configuration and relays pushed red-packet broadcasts to listeners.
 */
package com.alrelix.grouputil_core.hd;

import com.alrelix.grouputil_core.common.push.OfficialPushInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface RedPacketCore extends CoreModule {
    void fetchRedPacketConfig();
    void pushRedPacketBroadcast(OfficialPushInfo pushInfo);
}
