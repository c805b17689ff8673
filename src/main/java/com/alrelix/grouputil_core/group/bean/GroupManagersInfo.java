package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the managers (owner included) of group gid as membership rows.
 */
@DontProguardClass
public class GroupManagersInfo implements Serializable {
    private long gid;
    private List<UserGroup> ids;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public List<UserGroup> getIds() {
        return ids;
    }

    public void setIds(List<UserGroup> ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "GroupManagersInfo{" +
                "gid=" + gid +
                ", ids=" + ids +
                '}';
    }
}
