/*
 * Listener callbacks for red-packet config fetch success or failure, and for red-packet broadcasts
 * that RedPacketCoreImpl relays from push info.
 */
package com.alrelix.grouputil_core.hd;

import com.alrelix.grouputil_core.common.push.OfficialPushInfo;
import com.alrelix.grouputil_core.hd.bean.RedPacketConfig;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IRedPacketClient extends ICoreClient {
    void onGetRedPacketSuc(RedPacketConfig rpc);
    void onGetRedPacketBoardcast(OfficialPushInfo pushInfo);
    void onGetRedPacketFail(int code,String msg);
}
