package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * Membership row of one user in one group, stored through LitePal in the usergroup table keyed by
 * gid and uid. role is ROLE_COMM, ROLE_ADMIN or ROLE_OWER; block and top are 0/1 flags.
 */
@DontProguardClass
public class UserGroup extends DbManager<UserGroup> implements Serializable {

    public static final int ROLE_COMM = 0;
    public static final int ROLE_ADMIN = 1;
    /**
     * Values 0 to 2 are copied into GroupInfo.role, whose note names them member, manager and
     * owner.
     */
    public static final int ROLE_OWER = 2;
    private long gid;
    private long uid;
    private int role;
    /**
     * Plain int flags; the setters do not check for 0 or 1.
     */
    private int block;
    private int top;
    /**
     * Paired with top; nothing here clears it when top goes back to 0.
     */
    private long time_top;
    private String grp_nick;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public long getTime_top() {
        return time_top;
    }

    public void setTime_top(long time_top) {
        this.time_top = time_top;
    }

    public String getGrp_nick() {
        return grp_nick;
    }

    public void setGrp_nick(String grp_nick) {
        this.grp_nick = grp_nick;
    }


    @Override
    public String toString() {
        // Debug text only; grp_nick is quoted, so an empty one prints as '' and null as 'null'.
        return "UserGroup{gid=" + gid + ", uid=" + uid + ", role=" + role + ", block=" + block
                + ", top=" + top + ", time_top=" + time_top + ", grp_nick='" + grp_nick + "'}";
    }
}
