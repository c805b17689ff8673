/*
 * Data part of the recommended-group reply. GuideCoreImpl passes it to clients as is and copies
 * each HotData's group info into the database.
 */
package com.alrelix.grouputil_core.guide.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class HotDatas implements Serializable {
    private List<HotData> groups;

    public List<HotData> getGroups() {
        return groups;
    }

    public void setGroups(List<HotData> groups) {
        this.groups = groups;
    }
}
