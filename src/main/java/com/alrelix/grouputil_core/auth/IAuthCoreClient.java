/*
 * Data-free callbacks for login, registration, SMS code and logout events.
 */
package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IAuthCoreClient extends ICoreClient {
    void onLogin();
    void onRegister();
    void onGetSmsCode();
    void onLogout();
}
