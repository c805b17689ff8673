/*
 * Neither the success nor the failure callback carries any detail.
 */
package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 登出事件
 */
public interface ILogoutClient extends ICoreClient {
    void onLogoutSuc();

    void onLogoutFail();
}
