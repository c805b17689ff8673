package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * Login success client interface
 */
public interface ILoginSucClient extends ICoreClient {
    /**
     * Called when login is successful
     */
    void onLoginSucCallback(UserInfo userInfo);
}
