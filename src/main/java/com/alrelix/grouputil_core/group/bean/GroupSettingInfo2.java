/*
 * Serializable carrier for group settings under short field names. Its initializers start join,
 * privi and invite at -1 and name, location, logo and desc at the same fixed string that
 * GroupSettingInfo uses. getEmpty instead gives zeros and empty strings for most fields.
 */
package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class GroupSettingInfo2 implements Serializable {
    private Long join = -1L;
    private String name = "d68d5992e8b1fd3ef2fd67b07dc72705";
    private long gid;
    private String location = "d68d5992e8b1fd3ef2fd67b07dc72705";
    private Long privi = -1L;
    private String logo = "d68d5992e8b1fd3ef2fd67b07dc72705";
    private String desc = "d68d5992e8b1fd3ef2fd67b07dc72705";
    private Long invite = -1L;

    /**
     * getEmpty never sets join, so join keeps -1 while privi and invite become 0. The call
     * setGid(0L) resolves to the primitive long overload.
     */
    public static GroupSettingInfo2 getEmpty() {
        GroupSettingInfo2 groupSettingInfo = new GroupSettingInfo2();
        groupSettingInfo.setGid(0L);
        groupSettingInfo.setDesc("");
        groupSettingInfo.setName("");
        groupSettingInfo.setLocation("");
        groupSettingInfo.setPrivi(0L);
        groupSettingInfo.setLogo("");
        groupSettingInfo.setDesc("");
        groupSettingInfo.setInvite(0L);

        return groupSettingInfo;
    }

    public Long getJoin() {
        return join;
    }

    public void setJoin(Long join) {
        this.join = join;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The primitive gid is boxed on return, so getGid never returns null.
     */
    public Long getGid() {
        return gid;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setGid(Long gid) {
        this.gid = gid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Long getInvite() {
        return invite;
    }

    public void setInvite(Long invite) {
        this.invite = invite;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Long getPrivi() {
        return privi;
    }

    public void setPrivi(Long privi) {
        this.privi = privi;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
