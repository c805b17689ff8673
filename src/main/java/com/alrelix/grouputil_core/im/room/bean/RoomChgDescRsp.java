/*
 * Plain bean for the result of a room description change, holding the room id, the new description
 * and a lastModify value kept as a string; every field has a matching getter and setter.
 */
package com.alrelix.grouputil_core.im.room.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 修改房间简介的返回值
 */
@DontProguardClass
public class RoomChgDescRsp {
    private long roomId;
    private String lastModify;
    private String desc;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
