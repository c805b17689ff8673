/*
 * Base for the system-message presenters. It keeps the context passed to attach and sends
 * type-wide read marking, friend-request answers and single deletion to SystemMsgManager through
 * CoreManager. loadData, detach and setReadState are empty here, and subclasses add their own
 * behavior.
 */
package com.alrelix.grouputil.ui.message.presenter;

import android.content.Context;

import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.NetworkUtil;

public abstract class BaseSysMsgPresenter {

    Context context;

    public void attach(Context context) {
        this.context = context;
    }

    public void detach() {
    }

    public void loadData() {

    }

    public void deleteMsgs(int msgType) {
        // Despite the method name, this marks every message of the type as read through
        // markSystemMsgsReadByType.
        CoreManager.getCore(SystemMsgManager.class).markSystemMsgsReadByType(msgType);
    }

    public void answerFriend(String op, long to, String reason) {
        CoreManager.getCore(SystemMsgManager.class).updateSystemMsgOp(op, to, reason);
    }

    public void setReadState(boolean b, long msgTime) {
    }

    public void deleteMsg(long msgTime) {
        CoreManager.getCore(SystemMsgManager.class).deleteSystemMessage(msgTime);
    }

    protected boolean isNetworkAvailable() {
        // Uses the context from attach, so attach must come before any caller of this.
        return NetworkUtil.isAvailable(context);
    }
}
