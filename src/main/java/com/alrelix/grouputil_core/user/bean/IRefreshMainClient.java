/*
 * Client callbacks for a user-info fetch: success carries the UserInfo, failure a reason.
 */
package com.alrelix.grouputil_core.user.bean;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IRefreshMainClient extends ICoreClient {
    void onGetUserInfoSuc(UserInfo userInfo);
    void onGetUserInfoFail(String reason);
}
