/*
 * Concrete ServiceResult subclass whose payload is one GroupMessage; GroupMessageResult carries a
 * list of them instead.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class GroupMessagePushApiResult extends ServiceResult<GroupMessage> {
}
