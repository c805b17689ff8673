package com.alrelix.grouputil_core.im.dbmodel;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * A group as the group server returns it, stored through LitePal in the groupinfo table keyed by
 * gid. uid is the owner. role, block and isTop are the logged-in account's own settings for the
 * group (role 0 member, 1 manager, 2 owner; block and isTop 0/1), copied from its UserGroup row.
 */
@DontProguardClass
public class GroupInfo extends DbManager<GroupInfo> implements Serializable {
    /**
     * Row key of the groupinfo table; the same id that UserGroup.gid refers to.
     */
    private long gid;
    /**
     * The owner, not the logged-in account; that account's standing is in role.
     */
    private long uid;
    private String grp_name;
    private String logo;
    private String desc;
    private String location;
    /**
     * These three are server codes kept as ints; this class checks no range.
     */
    private int privilege;
    /**
     * Stored in the row but left out of toString.
     */
    private String password;
    private int invite_type;
    private int join_type;
    /**
     * Copied from the account's UserGroup row (isTop from its top). The table is keyed by gid
     * alone, so a stored row holds one account's settings at a time.
     */
    private int role;
    private int block;
    private int isTop;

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

    public String getGrp_name() {
        return grp_name;
    }

    public void setGrp_name(String grp_name) {
        this.grp_name = grp_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(int invite_type) {
        this.invite_type = invite_type;
    }

    public int getJoin_type() {
        return join_type;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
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

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * Logo used for small previews; groups carry a single logo image, so this is the logo.
     */
    public String getLogoThumb() {
        return logo;
    }

    @Override
    public String toString() {
        // Lists every field except password.
        return "GroupInfo{gid=" + gid + ", uid=" + uid + ", grp_name='" + grp_name + "', logo='" + logo
                + "', desc='" + desc + "', location='" + location + "', privilege=" + privilege
                + ", invite_type=" + invite_type + ", join_type=" + join_type + ", role=" + role
                + ", block=" + block + ", isTop=" + isTop + "}";
    }
}
