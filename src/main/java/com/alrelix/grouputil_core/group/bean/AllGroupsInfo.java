/*
 * Serializable holder that pairs a list of GroupInfo records with an int version and has no logic
 * of its own; version is 0 and ginfo is null until they are set.
 */
package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class AllGroupsInfo  implements Serializable {
    private int version;
    private List<GroupInfo> ginfo;

    public List<GroupInfo> getGinfo() {
        return ginfo;
    }

    public void setGinfo(List<GroupInfo> ginfo) {
        this.ginfo = ginfo;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
