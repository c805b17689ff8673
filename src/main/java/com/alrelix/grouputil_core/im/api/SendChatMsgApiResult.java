/*
 * ServiceResult subclass whose payload is a List of SendChatMsgRsp, whereas RoomMessageRsp wraps
 * just one.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class SendChatMsgApiResult extends ServiceResult<List<SendChatMsgRsp>> {
}
