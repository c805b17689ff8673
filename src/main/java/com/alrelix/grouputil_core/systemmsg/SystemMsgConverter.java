package com.alrelix.grouputil_core.systemmsg;

import com.alrelix.grouputil_core.push.entity.ImPushMessage;
import com.alrelix.grouputil_core.systemmsg.entity.PBuddyChangeInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDisbandedGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PTransferGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * Turns push messages into local state changes, client notifications and stored system notices.
 */
public interface SystemMsgConverter extends CoreModule {

    /**
     * Handles a batch of pushes, each by its uri, and saves what the batch produced.
     */
    void parsePushMessages(List<ImPushMessage> pushMessages);

    /**
     * Each parse method maps one push kind to a notice for saveSystemMsgs, which skips null
     * entries in the list.
     */
    PushMessage2SystemMsg parseAddBuddy(ImPushMessage pushMessage);

    /**
     * The overloads with a second argument take that kind's payload, already read from the push
     * data.
     */
    PushMessage2SystemMsg parseBuddyChange(ImPushMessage pushMessage, PBuddyChangeInfo pBuddyChangeInfo);

    PushMessage2SystemMsg parseRefuseBuddy(ImPushMessage pushMessage);

    PushMessage2SystemMsg parseInviteJoinGrp(ImPushMessage pushMessage);

    PushMessage2SystemMsg parseJoinGrpCheck(ImPushMessage pushMessage);

    PushMessage2SystemMsg parseGrpDisbanded(ImPushMessage pushMessage, PDisbandedGrpInfo pDisbandedGrpInfo);

    PushMessage2SystemMsg parseGrpTransfer(ImPushMessage pushMessage, PTransferGrpInfo pTransferGrpInfo);

    PushMessage2SystemMsg parseJoinGrpNoCheck(ImPushMessage pushMessage);
}
