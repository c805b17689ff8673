/*
 * Data part of a batch-join reply: infos holds one JoinGrpRet per join outcome, which
 * GuideCoreImpl filters by the current account's uid.
 */
package com.alrelix.grouputil_core.guide.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class BatchJoinGrp implements Serializable {
    private List<JoinGrpRet> infos;

    public List<JoinGrpRet> getInfos() {
        return infos;
    }

    public void setInfos(List<JoinGrpRet> infos) {
        this.infos = infos;
    }
}
