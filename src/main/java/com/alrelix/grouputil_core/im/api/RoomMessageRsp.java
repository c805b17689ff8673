/*
 * ServiceResult subclass whose payload is a single SendChatMsgRsp, which holds a message id and
 * lastModify.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class RoomMessageRsp extends ServiceResult<SendChatMsgRsp> {
}
