/*
 * Presents friend system messages. Between attach and detach it is registered with CoreManager,
 * and its @CoreMethod methods forward query, answer and delete results to a FriendSysMsgView. It
 * also batches user-info lookups: the view queues uids with addPendingUid, loadData requests the
 * whole queue under a fresh request id, and onFriendListSuc empties the queue and records in
 * missingUids any uid the reply lacked, so that uid is never queued again.
 */
package com.alrelix.grouputil.ui.message.presenter;

import android.content.Context;

import com.alrelix.grouputil.ui.message.view.FriendSysMsgView;
import com.alrelix.grouputil_core.im.friend.client.IAddFriendAnswerClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IProfileInfoClient;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.systemmsg.entity.CommSystemMsgInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class FriendSysMsgPresenter extends BaseSysMsgPresenter {

    FriendSysMsgView view;

    /**
     * Id of the latest friend-info request; replies carrying any other id are ignored.
     */
    String requestId;

    // 待请求的 和 根据Key未能请求到数据的
    CopyOnWriteArrayList<Long> pendingUids = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Long> missingUids = new CopyOnWriteArrayList<>();

    /**
     * True while a request is out; only a reply carrying the current requestId clears it, and
     * while it is set loadData sends nothing.
     */
    boolean loading = false;

    public FriendSysMsgPresenter(FriendSysMsgView view) {
        this.view = view;
    }
    @Override
    public void attach(Context context) {
        super.attach(context);
        CoreManager.addClient(this);
    }

    @Override
    public void detach() {
        super.detach();
        CoreManager.removeClient(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // 好友
        if (pendingUids.size() > 0) {
            if (!loading && isNetworkAvailable()) {
                loading = true;
                requestId = StringUtils2.generateId();
                CoreManager.getCore(UserInfoManager.class).requestFriendInfoList(requestId, pendingUids);
            }
        }

    }

    @Override
    public void deleteMsgs(int msgType) {
        // The argument is ignored, and friend-type messages are always the ones marked read.
        super.deleteMsgs(PushMessage2SystemMsg.TYPE_FRIEND);
    }

    @Override
    public void setReadState(boolean b, long msgTime) {
        super.setReadState(b, msgTime);
        // Passes b and msgTime on to queryFriendSystemMessages; nothing here changes a read state
        // itself.
        CoreManager.getCore(SystemMsgManager.class).queryFriendSystemMessages(b, msgTime);
    }

    public void addPendingUid(long key) {
        // A uid that is already queued or already known to be missing is skipped, so a uid is
        // requested again only if a failed request left it in the queue.
        if (!pendingUids.contains(key) && !missingUids.contains(key)) {
            pendingUids.add(key);
        }
    }

    public boolean isMissingUid(long key) {
        return missingUids.contains(key);
    }

    // ==============
    // ==== 联系人 ====
    // ==============

    @CoreMethod(targetClass = ISystemMsgClient.class)
    public void notifyQueryFriendSysMsgs(boolean ok, boolean isRefresh,
                                         List<PushMessage2SystemMsg> list, int allCount) {
        Logger2.log("FriendSysPresenter", "notifySystemMsgResult messages size : %s", list == null ? "null" : ""+list.size());
        // Both failure paths pass 1 to the view, whatever went wrong.
        if (ok) {
            if (isRefresh) {
                view.onRefreshMsgs(ok, list, allCount);
            } else {
                view.onLoadMoreMsgs(ok, list, allCount);
            }
        } else {
            if (isRefresh) {
                view.onRefreshFail(1);
            } else {
                view.onLoadMoreFail(1);
            }
        }
    }

    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListSuc(String requestId_, List<UserInfo> infos) {
        if (requestId != null && requestId.equals(requestId_)) {
            // The queue is copied before it is cleared so that each requested uid can be checked
            // against the reply. For example, if 5, 7 and 9 were queued and the reply holds users
            // 5 and 9, then 7 goes into missingUids.
            List<Long> uiedUids = new ArrayList<Long>();
            uiedUids.addAll(pendingUids);
            loading = false;
            pendingUids.clear();
            view.onFriendListLoaded(infos);
            Map<Long, UserInfo> infoMap = new HashMap<>();
            for (UserInfo userInfo : infos) {
                infoMap.put(userInfo.getUid(), userInfo);
            }
            for (Long userId : uiedUids) {
                if (infoMap.get(userId) == null) {
                    missingUids.add(userId);
                }
            }
        }
    }

    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListFail(String requestId_, List<Long> uids, int errorCode, String
            errorMsg) {
        if (requestId != null && requestId.equals(requestId_)) {
            // The queue is left intact here, so the same uids are sent again on the next loadData.
            loading = false;
        }
    }


    @CoreMethod(targetClass = IProfileInfoClient.class)
    public void onQueryFriendRelationSuc(JSONObject info) {
    }


    @CoreMethod(targetClass = IAddFriendAnswerClient.class)
    public void onAddFriendAnswerSuc(CommSystemMsgInfo systemMsgInfo, String op) {
        view.onFriendAnswer(systemMsgInfo, op);
    }

    @CoreMethod(targetClass = IAddFriendAnswerClient.class)
    public void onAddFriendAnswerFail() {
        view.onFriendAnswerFail();
    }



    @CoreMethod(targetClass = IMessageClient.class)
    public void notifyDelSystemMsg(long msgTime, boolean all) {
        // all tells the view whether every message was removed or only the one with msgTime.
        if (all) {
            view.onAllMsgDeleted();
        } else {
            view.onMsgDeleted(msgTime);
        }
    }

}
