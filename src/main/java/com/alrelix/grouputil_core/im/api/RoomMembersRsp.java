package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * Member list of a video room; members is null when the reply has no members key.
 */
@DontProguardClass
public class RoomMembersRsp implements Serializable {
    private List<RoomMember> members;

    public List<RoomMember> getMembers() {
        return members;
    }

    public void setMembers(List<RoomMember> members) {
        this.members = members;
    }
}
