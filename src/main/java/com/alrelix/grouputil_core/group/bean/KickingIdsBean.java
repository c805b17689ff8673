package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the user ids kicked out of group gid.
 */
@DontProguardClass
public class KickingIdsBean implements Serializable {
    private long gid;
    private List<Long> kickingids;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public List<Long> getKickingids() {
        return kickingids;
    }

    public void setKickingids(List<Long> kickingids) {
        this.kickingids = kickingids;
    }

    @Override
    public String toString() {
        return "KickingIdsBean{" +
                "gid=" + gid +
                ", kickingids=" + kickingids +
                '}';
    }
}
