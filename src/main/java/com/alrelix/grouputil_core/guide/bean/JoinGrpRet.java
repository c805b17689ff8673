package com.alrelix.grouputil_core.guide.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * Result of one group of a batch join: whether user uid got into group gid.
 */
@DontProguardClass
public class JoinGrpRet implements Serializable {
    private Long gid;
    private Long uid;
    private Boolean ok;

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }
}
