package com.alrelix.grouputil_core.im.room.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 修改房间名称的返回值
 */
@DontProguardClass
public class RoomChgNameRsp extends RoomBaseRsp {
    /**
     * The room's name after the change.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
