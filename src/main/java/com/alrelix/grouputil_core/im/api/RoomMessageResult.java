/*
 * Concrete ServiceResult subclass whose payload is one RoomMessage bean, fixing the generic type
 * for this response.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class RoomMessageResult extends ServiceResult<RoomMessage> {
}
