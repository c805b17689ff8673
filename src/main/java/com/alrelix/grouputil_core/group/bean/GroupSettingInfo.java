/*
 * Serializable carrier for a group's basic settings: id, name, logo, location, description and
 * three int options. The static factory getBasicRequestData builds an instance for a given gid in
 * which every other field holds a fixed value. Its four strings are set to one constant string and
 * its three ints to -1, instead of the null and 0 that a plain new instance has.
 */
package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 群基础信息设置
 */
@DontProguardClass
public class GroupSettingInfo implements Serializable {
    private long gid;
    private String grp_name;
    private String logo;
    private String location;
    private String desc;
    /**
     * Defaults to 0 when built with new; only getBasicRequestData sets it to -1, as it does
     * join_type and invite_type.
     */
    private int privilege;
    private int join_type;
    private int invite_type;

    /**
     * Each call returns a new object. For example, getBasicRequestData(5) gives gid 5, sets
     * privilege, join_type and invite_type to -1, and puts the same constant in grp_name, logo,
     * location and desc.
     */
    public static GroupSettingInfo getBasicRequestData(long gid) {
        GroupSettingInfo groupSetting = new GroupSettingInfo();
        groupSetting.setGid(gid);
        groupSetting.setGrp_name("d68d5992e8b1fd3ef2fd67b07dc72705");
        groupSetting.setLogo("d68d5992e8b1fd3ef2fd67b07dc72705");
        groupSetting.setLocation("d68d5992e8b1fd3ef2fd67b07dc72705");
        groupSetting.setDesc("d68d5992e8b1fd3ef2fd67b07dc72705");
        groupSetting.setPrivilege(-1);
        groupSetting.setJoin_type(-1);
        groupSetting.setInvite_type(-1);

        return groupSetting;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public int getJoin_type() {
        return join_type;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    public int getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(int invite_type) {
        this.invite_type = invite_type;
    }
}
