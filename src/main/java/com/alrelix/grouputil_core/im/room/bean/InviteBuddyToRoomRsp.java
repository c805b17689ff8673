/*
 * Response to inviting users into a room: it adds three uid lists to RoomBaseRsp and declares no
 * accessors here.
 */
package com.alrelix.grouputil_core.im.room.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

/**
 * 邀请房间成员的返回值
 */
@DontProguardClass
public class InviteBuddyToRoomRsp extends RoomBaseRsp {

    private List<Long> inviteUids;
    private List<Long> uids;
    private List<Long> joinUids;

}
