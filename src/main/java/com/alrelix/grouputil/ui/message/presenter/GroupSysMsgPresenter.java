/*
 * Presents group system messages to a GroupSysMsgView. Like the friend presenter, it registers
 * with CoreManager between attach and detach and forwards message-query and delete results. It
 * also keeps two lookup queues, one for user info and one for group info. Ids are queued with
 * addPendingFriend and addPendingGroup. loadData sends the user queue and requestGroupInfos sends
 * the group queue, each guarded by its own loading flag and a network check. When a reply arrives,
 * any requested id it lacks moves to the matching missing list and is never queued again.
 */
package com.alrelix.grouputil.ui.message.presenter;

import android.content.Context;

import com.alrelix.grouputil.ui.message.view.GroupSysMsgView;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.im.group.client.IJoinGroupAnswerClient;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.systemmsg.entity.GroupSystemMsgInfo;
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

public class GroupSysMsgPresenter extends BaseSysMsgPresenter {

    // 待请求的 和 根据Key未能请求到数据的
    CopyOnWriteArrayList<Long> pendingFriendUids = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Long> pendingGroupIds = new CopyOnWriteArrayList<>();

    CopyOnWriteArrayList<Long> missingGroupIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Long> missingFriendUids = new CopyOnWriteArrayList<>();

    /**
     * Set only for user-info requests; group requests carry no id in this class.
     */
    String requestId;

    /**
     * Each flag allows one request of its own kind at a time, so a user lookup and a group lookup
     * can be out together.
     */
    boolean groupLoading = false;
    boolean friendLoading = false;
    GroupSysMsgView view;

    public GroupSysMsgPresenter(GroupSysMsgView view) {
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
        if (pendingFriendUids.size() > 0) {
            if (!friendLoading && isNetworkAvailable()) {
                friendLoading = true;
                requestId = StringUtils2.generateId();
                CoreManager.getCore(UserInfoManager.class).requestFriendInfoList(requestId, pendingFriendUids);
            }
        }

    }

    @Override
    public void deleteMsgs(int msgType) {
        // The argument is ignored, and group-type messages are always the ones marked read.
        super.deleteMsgs(PushMessage2SystemMsg.TYPE_GROUP);
    }

    @Override
    public void setReadState(boolean b, long msgTime) {
        super.setReadState(b, msgTime);
        // Passes b and msgTime on to queryGroupSystemMessages; nothing here changes a read state
        // itself.
        CoreManager.getCore(SystemMsgManager.class).queryGroupSystemMessages(b, msgTime);
    }

    public void addPendingGroup(long key) {
        // A group already queued or known to be missing is skipped.
        if (!missingGroupIds.contains(key) && !pendingGroupIds.contains(key)) {
            pendingGroupIds.add(key);
        }
    }

    public void addPendingFriend(long key) {
        // A uid already queued or known to be missing is skipped; after a failed request the uid
        // stays queued and is sent again.
        if (!pendingFriendUids.contains(key) && !missingFriendUids.contains(key)) {
            pendingFriendUids.add(key);
        }
    }

    public boolean isMissingGroup(long key) {
        return missingGroupIds.contains(key);
    }

    public boolean isMissingFriend(long key) {
        return missingFriendUids.contains(key);
    }


    @CoreMethod(targetClass = ISystemMsgClient.class)
    public void notifyQueryGroupSysMsgs(boolean ok, boolean isRefresh, List<PushMessage2SystemMsg>
            list, int allCount) {
        Logger2.log("GroupSysPresenter", "notifyQueryGroupSysMsgs success:%b; refresh:%b", ok, isRefresh);
        // Both failure paths pass 1 to the view.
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
            // against the reply; any uid without a matching UserInfo goes into missingFriendUids.
            List<Long> uiedUids = new ArrayList<Long>();
            uiedUids.addAll(pendingFriendUids);
            friendLoading = false;
            pendingFriendUids.clear();
            view.onFriendListLoaded(infos);
            Map<Long, UserInfo> infoMap = new HashMap<>();
            for (UserInfo userInfo : infos) {
                infoMap.put(userInfo.getUid(), userInfo);
            }
            for (Long userId : uiedUids) {
                if (infoMap.get(userId) == null) {
                    missingFriendUids.add(userId);
                }
            }
        }
    }

    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListFail(String requestId_, List<Long> uids, int errorCode, String
            errorMsg) {
        if (requestId != null && requestId.equals(requestId_)) {
            // The queue is kept, so the same uids are retried on the next loadData.
            friendLoading = false;
        }
    }

    /**
     * This is the only place in this class that sends group ids, so callers must invoke it
     * separately from loadData.
     */
    public void requestGroupInfos() {
        if (pendingGroupIds.size() > 0) {
            Logger2.log("不存在的群", "need2ReqGroupInfoList size:%d", pendingGroupIds.size());
            if (!groupLoading && isNetworkAvailable()) {
                groupLoading = true;
                CoreManager.getCore(GroupMemberService.class).requestBatchGrpInfo(pendingGroupIds);
            }
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void notifyBatchGrpInfoResult(List<GroupInfo> infos, int trans_id) {
        Logger2.log("GroupSysPresenter", "notifyBatchGrpInfoResult :%d,version:%d", infos == null ? 0 : infos.size(), trans_id);
        // A reply counts only while a group request is out; trans_id is only logged and is not
        // compared with anything.
        if (groupLoading) {
            Map<Long, GroupInfo> infoMap = new HashMap<>();
            // A null or empty reply marks every queued group missing. For example, if groups 10
            // and 20 were queued and only 20 comes back, 10 goes into missingGroupIds.
            if (infos != null && infos.size() > 0) {
                for (GroupInfo userInfo : infos) {
                    infoMap.put(userInfo.getGid(), userInfo);
                }
            }
            List<Long> uiedUids = new ArrayList<Long>();
            uiedUids.addAll(pendingGroupIds);
            groupLoading = false;
            pendingGroupIds.clear();

            if (uiedUids != null && uiedUids.size() > 0) {
                for (long userId : uiedUids) {
                    if (infoMap.get(userId) == null) {
                        missingGroupIds.add(userId);
                    }
                }
            }
            Logger2.log("不存在的群", "有%d个群信息需要拉取；有%d个不存在的群",
                    pendingGroupIds == null ? 2341341 : pendingGroupIds.size(),
                    missingGroupIds == null ? 2341341 : missingGroupIds.size());
            // The view receives the reply list as it arrived, which may be null.
            view.onGroupInfoLoaded(infos);
        }
    }

    @CoreMethod(targetClass = IJoinGroupAnswerClient.class)
    public void notifyJoinGroupAnswer(GroupSystemMsgInfo systemMsgInfo, String op) {
        view.onJoinGroupAnswer(systemMsgInfo, op);
    }


    // ==============
    // ==== 群聊 =====
    // ==============

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestCheckJoinGrpFail(int errorCode) {
        // errorCode is dropped; the view only learns that the join failed.
        view.onJoinGroupFail();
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
