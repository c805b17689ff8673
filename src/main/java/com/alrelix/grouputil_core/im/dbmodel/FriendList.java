package com.alrelix.grouputil_core.im.dbmodel;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * One friend of one account, stored through LitePal in the friendlist table keyed by uid (the
 * list owner) and friendUid.
 */
@DontProguardClass
public class FriendList extends DbManager<FriendList> {
    /**
     * Owner of the list; every FriendCoreClientImpl query filters on it, so accounts share one
     * table.
     */
    private long uid;
    private long friendUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(long friendUid) {
        this.friendUid = friendUid;
    }
}
