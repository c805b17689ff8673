/*
 * Serializable pairing of a group id with a list of GroupMessage items, with plain accessors and
 * no validation; msgInfos stays null until it is set.
 */
package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_core.im.bean.GroupMessage;

import java.io.Serializable;
import java.util.List;

public class OfflineMessage implements Serializable {
    private long groupId;

    private List<GroupMessage> msgInfos;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public List<GroupMessage> getMsgInfos() {
        return msgInfos;
    }

    public void setMsgInfos(List<GroupMessage> msgInfos) {
        this.msgInfos = msgInfos;
    }
}
