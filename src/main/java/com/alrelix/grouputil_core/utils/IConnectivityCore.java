/*
 * Module contract whose only content here is the enum of connectivity states passed to
 * IConnectivityClient.
 */
package com.alrelix.grouputil_core.utils;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface IConnectivityCore extends CoreModule {

    public enum ConnectivityState {
        NetworkUnavailable,
        ConnectedViaMobile,
        ConnectedViaWifi,
        ConnectedViaOther
    }
}
