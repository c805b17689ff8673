/*
 * Listener notified when a request is skipped because no network is available.
 */
package com.alrelix.grouputil_core.myokhttp;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface INetworkClient extends ICoreClient {

    public void notifyNetworkClient();
}
