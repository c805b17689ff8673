/*
 * Serializable holder for one group's members: a gid, a list of UserGroup rows and a separate
 * mem_nums count.
 */
package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class GroupMembersInfo implements Serializable {
    private long gid;
    private List<UserGroup> members;
    /**
     * Package-private, unlike the other fields, and set independently of members, so it need not
     * equal members.size().
     */
    long mem_nums;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public List<UserGroup> getMembers() {
        return members;
    }

    public void setMembers(List<UserGroup> members) {
        this.members = members;
    }

    public long getMem_nums() {
        return mem_nums;
    }

    public void setMem_nums(long mem_nums) {
        this.mem_nums = mem_nums;
    }
}
