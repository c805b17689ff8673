/*
 * Single-method callback interface extending ICoreClient that passes a CommSystemMsgInfo together
 * with a text string.
 */
package com.alrelix.grouputil_core.im.group.client;

import com.alrelix.grouputil_core.systemmsg.entity.CommSystemMsgInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IJoinGroupAnswerClient extends ICoreClient {
    void notifyJoinGroupAnswer(CommSystemMsgInfo groupMsg, String text);
}
