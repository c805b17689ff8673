/*
 * Serializable payload of BatchRoomApiResult that pairs a list of Room objects with a lastModify
 * string. Both fields are read and written only through plain accessors, and toString prints both.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class BatchRoomInfo implements Serializable {
    private List<Room> roomInfos;
    /**
     * Stored and returned as an opaque String; nothing in this class parses or compares it.
     */
    private String lastModify;

    @Override
    public String toString() {
        // Quotes lastModify but not the list, whose elements print through each Room's own
        // toString.
        return "BatchRoomInfo{" +
                "roomInfos=" + roomInfos +
                ", lastModify='" + lastModify + '\'' +
                '}';
    }

    public List<Room> getRoomInfos() {
        return roomInfos;
    }

    public void setRoomInfos(List<Room> roomInfos) {
        this.roomInfos = roomInfos;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
}
