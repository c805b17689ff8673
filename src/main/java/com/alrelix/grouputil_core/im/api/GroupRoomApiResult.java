/*
 * Concrete ServiceResult subclass whose payload is a List of Room, whereas CreateRoomApiResult
 * carries a single Room.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class GroupRoomApiResult extends ServiceResult<List<Room>> {
}
