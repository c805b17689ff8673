/*
 * Callbacks a group system-message screen adds to SysMsgView: loaded group info, which the
 * presenter may pass as null, and the outcome of a join-group answer.
 */
package com.alrelix.grouputil.ui.message.view;

import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.systemmsg.entity.GroupSystemMsgInfo;

import java.util.List;

public interface GroupSysMsgView extends SysMsgView {

    void onGroupInfoLoaded(List<GroupInfo> groups);

    void onJoinGroupAnswer(GroupSystemMsgInfo systemMsgInfo, String op);

    void onJoinGroupFail();
}
