package com.alrelix.grouputil_core.im.dbmodel;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * Batch group info reply: the groups asked for and the server's group-list version.
 */
@DontProguardClass
public class GroupApiInfo implements Serializable {
    /**
     * Version of the whole group list, not of any single GroupInfo.
     */
    private int version;
    /**
     * Not initialised here, so it stays null until set; check before iterating.
     */
    private List<GroupInfo> ginfo;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<GroupInfo> getGinfo() {
        return ginfo;
    }

    public void setGinfo(List<GroupInfo> ginfo) {
        this.ginfo = ginfo;
    }
}
