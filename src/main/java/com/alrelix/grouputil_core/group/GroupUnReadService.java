package com.alrelix.grouputil_core.group;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * Counts the resources uploaded to a group that the account has not looked at yet, on the group's
 * conversation row.
 */
public interface GroupUnReadService extends CoreModule {

    /**
     * Records one resource of fileType uploaded to gid at updateTime by uploaderUid.
     */
    void recordUnreadResource(long uid, long gid, long updateTime, int fileType, long uploaderUid, String nick, String avatar);
}
