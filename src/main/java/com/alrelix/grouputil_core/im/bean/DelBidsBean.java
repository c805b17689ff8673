package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to a batch friend delete: the buddy uids that were removed.
 */
@DontProguardClass
public class DelBidsBean implements Serializable {
    private List<Long> bids;

    public List<Long> getBids() {
        return bids;
    }

    public void setBids(List<Long> bids) {
        this.bids = bids;
    }
}
