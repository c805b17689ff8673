package com.alrelix.grouputil_core.im.room.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 踢出房间成员的返回值
 */
@DontProguardClass
public class KickRoomMemberRsp extends RoomBaseRsp {
}
