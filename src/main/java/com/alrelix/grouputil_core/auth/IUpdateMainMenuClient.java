/*
 * Success passes the updated UserInfo along; failure passes only a message string.
 */
package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 编辑个人资料成功后更新主页界面
 */
public interface IUpdateMainMenuClient extends ICoreClient {
    void onUpdateProfileSuc(UserInfo userInfo);

    void onUpdateProfileFail(String msg);
}
