package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Body of a group share message (MSG_TYPE_GROUP): the group card that the chat shows. chatType is
 * 1 when shared into a group and 0 when shared to a friend.
 */
@DontProguardClass
public class Group extends BaseInfo {
    /**
     * A long like GroupInfo.gid and GroupMessage.groupId, so ids compare without narrowing.
     */
    private long groupId;
    private String name;
    private String logo;
    private String desc;
    private long owner;
    /**
     * Count as carried in the card; nothing in this class refreshes it when membership changes.
     */
    private int memberCount;
    /**
     * Only 0 and 1 are meaningful; the setter stores any int unchecked.
     */
    private int chatType;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
