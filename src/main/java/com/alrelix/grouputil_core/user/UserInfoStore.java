/*
 * Declares the local persistence tier behind UserInfoManagerImpl: synchronous and callback-based
 * reads by uid, plus separate save and update writes.
 */
package com.alrelix.grouputil_core.user;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import org.litepal.crud.callback.FindCallback;

public interface UserInfoStore extends CoreModule {

    UserInfo loadUserInfo(long uid);

    void findUserInfoAsync(long uid, FindCallback callback);

    void saveUserInfo(final UserInfo userInfo);

    void updateUserInfo(final UserInfo userInfo);
}
