package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * Result of the automatic sign-in at start: code 0 on success, -1234567 when no saved account can
 * sign in, -10084 when the network is not available, otherwise the error code with its message.
 */
public interface IOpenLogonClient extends ICoreClient {
    /**
     * Only code tells the outcomes apart; compare it to 0 before using message.
     */
    void onOpenLogonResult(int code, String message);
}
