/*
 * Concrete ServiceResult subclass whose payload is a List of GroupMessage; the single-message
 * variant is GroupMessagePushApiResult.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class GroupMessageResult extends ServiceResult<List<GroupMessage>> {
}
