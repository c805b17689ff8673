/*
 * Outer layer of a broadcast push, linking a broadcast type and a group id to an extra. The extra
 * in turn holds the message, so data runs Info, then extra, then msg. Any link in that chain can
 * be null.
 */
package com.alrelix.grouputil_core.common.push;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class BroadcastPushInfo implements Serializable {

    /**
     * Field name kept as spelled, because the accessor names getBroastType and setBroastType are
     * derived from it.
     */
    private Integer broastType;

    private BroadcastPushExtra extra;


    private Long gid;

    public Integer getBroastType() {
        return broastType;
    }

    public void setBroastType(Integer broastType) {
        this.broastType = broastType;
    }

    public BroadcastPushExtra getExtra() {
        return extra;
    }

    public void setExtra(BroadcastPushExtra extra) {
        this.extra = extra;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }
}
