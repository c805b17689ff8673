/*
 * Callback contract for profile updates and user-info fetches: success gives nothing or a
 * UserInfo, while the error and failure callbacks give a message string.
 */
package com.alrelix.grouputil_core.auth.bean;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IUpdateProfileClient extends ICoreClient {
    void onUpdateProfileSuc();

    void onUpdateProfileError(String errMsg);

    void onUpdateProfileFail(String errMsg);

    void onGetUserInfoSuc(UserInfo userInfo);

    void onGetUserInfoFail(String errMsg);
}
