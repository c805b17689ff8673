/*
 * Concrete ServiceResult subclass whose payload is one GroupInfo record, fixing the response's
 * type argument.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class CreateGroupApiResult extends ServiceResult<GroupInfo> {
}
