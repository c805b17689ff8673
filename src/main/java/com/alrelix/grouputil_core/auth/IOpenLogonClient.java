package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IOpenLogonClient extends ICoreClient {
    void onOpenLogonResult(String type, String message);
}
