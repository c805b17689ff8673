/*
 * Serializable holder for one member's settings in a group. Its fields start at -1 for top, role
 * and block, and at the same fixed string as GroupSettingInfo2 for grp_nick.
 */
package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class SpecialUserGrpChangeInfo implements Serializable {
    private long gid;
    /**
     * A new instance keeps these initial values until a setter replaces them, so top and block do
     * not start at 0.
     */
    private int top = -1;
    private int role = -1;
    private int block = -1;
    private String grp_nick = "d68d5992e8b1fd3ef2fd67b07dc72705";

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getGrp_nick() {
        return grp_nick;
    }

    public void setGrp_nick(String grp_nick) {
        this.grp_nick = grp_nick;
    }
}
