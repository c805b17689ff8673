package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * A group or room notice as the group notice list shows it; type 1 targets a group (id is the
 * gid), type 0 a user (id is the uid).
 */
public class GroupSystemMsgInfo extends CommSystemMsgInfo {

    /**
     * Adds no fields or behaviour; every value goes to CommSystemMsgInfo unchanged.
     */
    public GroupSystemMsgInfo(CharSequence content, String title, String logo, int type, long id,
                              PushMessage2SystemMsg imPushMessage) {
        super(content, title, logo, type, id, imPushMessage);
    }
}
