/*
 * Concrete ServiceResult subclass whose payload is a single Room, fixing the generic type for this
 * response.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class CreateRoomApiResult extends ServiceResult<Room> {
}
