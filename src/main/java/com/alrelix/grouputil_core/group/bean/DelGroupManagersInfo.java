package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the user ids no longer managers of group gid.
 */
@DontProguardClass
public class DelGroupManagersInfo implements Serializable {
    private long gid;
    private List<Long> delids;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public List<Long> getDelids() {
        return delids;
    }

    public void setDelids(List<Long> delids) {
        this.delids = delids;
    }

    @Override
    public String toString() {
        return "DelGroupManagersInfo{" +
                "gid=" + gid +
                ", delids=" + delids +
                '}';
    }
}
