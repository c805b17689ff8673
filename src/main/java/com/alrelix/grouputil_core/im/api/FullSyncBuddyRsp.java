/*
 * Payload of FullSyncBuddyApiResult: an int version and four lists of long ids named bids, sbids,
 * black and be_black, held as plain mutable fields. The getters return the stored list references
 * themselves, and toString prints every field. Unlike the sibling payload beans, it does not
 * implement Serializable.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class FullSyncBuddyRsp {
    /**
     * Primitive int, so it reads as 0 when the response never set it.
     */
    private int version;
    /**
     * The list fields stay null until set, so callers must check them before iterating.
     */
    private List<Long> bids;
    private List<Long> sbids;
    private List<Long> black;
    private List<Long> be_black;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<Long> getBids() {
        return bids;
    }

    public void setBids(List<Long> bids) {
        this.bids = bids;
    }

    public List<Long> getSbids() {
        return sbids;
    }

    public void setSbids(List<Long> sbids) {
        this.sbids = sbids;
    }

    public List<Long> getBlack() {
        return black;
    }

    public void setBlack(List<Long> black) {
        this.black = black;
    }

    /**
     * The field name contains an underscore, so its accessors are getBe_black and setBe_black
     * rather than camel case.
     */
    public List<Long> getBe_black() {
        return be_black;
    }

    public void setBe_black(List<Long> be_black) {
        this.be_black = be_black;
    }

    @Override
    public String toString() {
        return "FullSyncBuddy{" +
                "version=" + version +
                ", bids=" + bids +
                ", sbids=" + sbids +
                ", black=" + black +
                ", be_black=" + be_black +
                '}';
    }
}
