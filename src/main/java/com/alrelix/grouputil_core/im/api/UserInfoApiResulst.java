/*
 * ServiceResult subclass whose payload is a List of UserInfo beans taken from the separate user
 * package.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class UserInfoApiResulst extends ServiceResult<List<UserInfo>> {
}
