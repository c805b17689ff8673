/*
 * Callback for clients told of a network change, given both the previous and the new connectivity
 * state.
 */
package com.alrelix.grouputil_core.utils;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IConnectivityClient extends ICoreClient {
    void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                              IConnectivityCore.ConnectivityState newState);
}
