package com.alrelix.grouputil_core.guide.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One recommended group. joinGrp is the guide screen's own check state (null until the user
 * touches it); the group id is the gid of groupInfo.
 */
@DontProguardClass
public class HotData implements Serializable {
    private HotGroupInfo groupInfo;
    private Boolean joinGrp;

    public HotGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(HotGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public Long getGroupId() {
        return groupInfo == null ? null : groupInfo.getGid();
    }

    public Boolean getJoinGrp() {
        return joinGrp;
    }

    public void setJoinGrp(Boolean joinGrp) {
        this.joinGrp = joinGrp;
    }
}
