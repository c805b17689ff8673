/*
 * Serializable holder that pairs a group id with a list of user ids named addids. toString prints
 * both, with the list in List.toString form, for example AddGroupManagersInfo{gid=5, addids=[7,
 * 8]}.
 */
package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class AddGroupManagersInfo implements Serializable {
    private long gid;
    /**
     * Null until setAddids is called; toString then prints addids=null.
     */
    private List<Long> addids;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public List<Long> getAddids() {
        return addids;
    }

    public void setAddids(List<Long> addids) {
        this.addids = addids;
    }

    @Override
    public String toString() {
        return "AddGroupManagersInfo{" +
                "gid=" + gid +
                ", addids=" + addids +
                '}';
    }
}
