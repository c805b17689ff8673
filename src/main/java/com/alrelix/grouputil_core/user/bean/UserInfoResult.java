/*
 * Binds ServiceResult to a UserInfo payload, giving responses a concrete type.
 */
package com.alrelix.grouputil_core.user.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class UserInfoResult extends ServiceResult<UserInfo> {
}
