package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * Auto login client interface for auto login event handling
 */
public interface IAutoLoginClient extends ICoreClient {
    /**
     * Called when auto login is successful
     */
    void onAutoLoginSuc();
}
