/*
 * Declares the callbacks for group operations such as create, invite, info fetch and edit, join
 * checks, member and manager lists, report, transfer, disband, quit, kick and sync. Most of them
 * come as Suc and Fail pairs tagged with the int seq of the request. The shared defaultClient
 * relays each callback by method name to CoreManager.notifyClients under this interface's class,
 * with two exceptions: the group-info-list success goes through the EventPoster core instead, and
 * the batch group-info result is swallowed.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.group.bean.AddGroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.DelGroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.GroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.GroupMembersInfo;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IImGroupCoreClient extends ICoreClient {
    /**
     * Success of a create request: groupInfo describes the new group and seq ties it to the
     * request.
     */
    void onCreateGroupSuc(int seq, GroupInfo groupInfo);

    /**
     * Create failure carries a numeric result code and an errorMsg; only this and
     * requestModGroupInfoFail carry a message.
     */
    void onCreateGroupFail(int seq, int result, String errorMsg);

    /**
     * The invite outcome carries only seq in both directions, so a listener learns nothing but
     * which request finished.
     */
    void onInviteGroupSuc(int seq);

    void onInviteGroupFail(int seq);

    /**
     * Fetch of one group's info; the failure below gives a result code but no message.
     */
    void requestGroupInfoSuc(int seq, GroupInfo groupInfo);

    void requestGroupInfoFail(int seq, int result);

    /**
     * The modify request returns a GroupInfo on success, and result plus errorMsg on failure.
     */
    void requestModGroupInfoSuc(int seq, GroupInfo groupInfo);

    void requestModGroupInfoFail(int seq, int result, String errorMsg);

    /**
     * The join check reports only pass or fail by seq; no reason is given either way.
     */
    void requestCheckJoinGrpSuc(int seq);

    void requestCheckJoinGrpFail(int seq);

    /**
     * The member list arrives as one GroupMembersInfo, and the failure has no code.
     */
    void requestGroupMemberUserGroupListSuc(int seq,GroupMembersInfo groupMembersInfo);

    void requestGroupMemberUserGroupListFail(int seq);

    /**
     * The report and transfer outcomes below each carry seq alone.
     */
    void reportGroupSuc(int seq);

    void reportGroupFail(int seq);

    void transferGroupSuc(int seq);

    void transferGroupFail(int seq);

    /**
     * Success delivers a list of GroupInfo; in defaultClient it is the one callback posted through
     * EventPoster rather than notifyClients.
     */
    void requestGroupInfoListSuc(int seq,List<GroupInfo> groupInfos);

    /**
     * Its single int is named index here but seq in defaultClient; both forward it as the only
     * argument.
     */
    void requestGroupInfoListFail(int index);

    /**
     * Disband and quit successes also carry the group's id as a long; their failures carry seq
     * alone.
     */
    void disbandGroupSuc(int seq,long groupId);

    void disbandGroupFail(int seq);

    void quitGroupSuc(int seq,long groupId);

    void quitGroupFail(int seq);

    /**
     * Manager list, add and delete each return their own info bean on success, and nothing but seq
     * on failure.
     */
    void requestGroupManagersSuc(int seq, GroupManagersInfo data);

    void requestGroupManagersFail(int seq);

    void addGroupManagersSuc(int seq, AddGroupManagersInfo data);

    void addGroupManagersFail(int seq);

    void delGroupManagersSuc(int seq, DelGroupManagersInfo data);

    void delGroupManagersFail(int seq);

    /**
     * The get and set variants both return a UserGroup on success and seq alone on failure.
     */
    void requestGetSpecialUserGrpInfoSuc(int seq, UserGroup data);

    void requestGetSpecialUserGrpInfoFail(int seq);

    void requestSetSpecialUserGrpInfoSuc(int seq, UserGroup data);

    void requestSetSpecialUserGrpInfoFail(int seq);

    /**
     * The kick outcome carries seq only.
     */
    void requestKickMembersSuc(int seq);

    void requestKickMembersFail(int seq);

    /**
     * addGroupSuc reports member_num and admin_id along with seq.
     */
    void addGroupSuc(int seq, int member_num, long admin_id);

    /**
     * This is the only callback with no parameters at all, so it is not tied to any seq.
     */
    void addGroupFail();

    /**
     * Takes a batch of GroupInfo and a total_group_num instead of a seq; defaultClient's version
     * of it does nothing.
     */
    void notifyBatchGrpInfoResult(List<GroupInfo> groupInfoArrayList, int total_group_num);

    /**
     * The sync-all outcome carries seq only in both directions.
     */
    void requestSyncAllGroupRefDataSuc(int seq);

    void requestSyncAllGroupRefDataFail(int seq);

    /**
     * Most methods forward by name through CoreManager.notifyClients, so each string literal must
     * equal its method name and the arguments must follow the signature order.
     */
    IImGroupCoreClient defaultClient = new IImGroupCoreClient() {
        @Override
        public void onCreateGroupSuc(int seq, GroupInfo groupInfo) {
            //如果谁实现了该客户端,则实现下面的调用
            CoreManager.notifyClients(IImGroupCoreClient.class, "onCreateGroupSuc", seq, groupInfo);
        }

        @Override
        public void onCreateGroupFail(int seq, int result, String errorMsg) {
            // Arguments go in the declared order seq, result, errorMsg; reordering them here would
            // hand listeners mismatched values.
            CoreManager.notifyClients(IImGroupCoreClient.class, "onCreateGroupFail", seq, result, errorMsg);
        }

        @Override
        public void onInviteGroupSuc(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "onInviteGroupSuc", seq);
        }

        @Override
        public void onInviteGroupFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "onInviteGroupFail", seq);
        }

        @Override
        public void requestGroupInfoSuc(int seq, GroupInfo groupInfo) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGroupInfoSuc", seq, groupInfo);
        }

        @Override
        public void requestGroupInfoFail(int seq, int result) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGroupInfoFail", seq, result);
        }

        @Override
        public void requestModGroupInfoSuc(int seq, GroupInfo groupInfo) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestModGroupInfoSuc", seq, groupInfo);
        }

        @Override
        public void requestModGroupInfoFail(int seq, int result, String errorMsg) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestModGroupInfoFail", seq, result, errorMsg);
        }

        @Override
        public void requestCheckJoinGrpSuc(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestCheckJoinGrpSuc", seq);
        }

        @Override
        public void requestCheckJoinGrpFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestCheckJoinGrpFail", seq);
        }

        @Override
        public void requestGroupMemberUserGroupListSuc(int seq,GroupMembersInfo groupMembersInfo) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGroupMemberUserGroupListSuc", seq,groupMembersInfo);
        }

        @Override
        public void requestGroupMemberUserGroupListFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGroupMemberUserGroupListFail", seq);
        }

        @Override
        public void reportGroupSuc(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "reportGroupSuc", seq);
        }

        @Override
        public void reportGroupFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "reportGroupFail", seq);
        }

        @Override
        public void transferGroupSuc(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "transferGroupSuc", seq);
        }

        @Override
        public void transferGroupFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "transferGroupFail", seq);
        }

        @Override
        public void requestGroupInfoListSuc(int seq, List<GroupInfo> groupInfos) {
            // Posts through the EventPoster core looked up from CoreManager instead of
            // notifyClients, with the same class, method name and arguments. The matching failure
            // below still uses notifyClients, so the two outcomes of one request reach listeners
            // by different routes.
            CoreManager.getCore(EventPoster.class).post(IImGroupCoreClient.class, "requestGroupInfoListSuc", seq, groupInfos);
        }

        @Override
        public void requestGroupInfoListFail(int seq) {
            // Forwards the value under the name seq, although the interface calls it index. The
            // call passes values by position, so the difference in names has no effect on what is
            // sent.
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGroupInfoListFail",seq);
        }

        @Override
        public void disbandGroupSuc(int seq,long group_id) {
            // Passes seq and then the group id, the same order as quitGroupSuc below.
            CoreManager.notifyClients(IImGroupCoreClient.class,"disbandGroupSuc",seq,group_id);
        }

        @Override
        public void disbandGroupFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class,"disbandGroupFail",seq);
        }

        @Override
        public void quitGroupSuc(int seq, long groupId) {
            CoreManager.notifyClients(IImGroupCoreClient.class,"quitGroupSuc",seq,groupId);
        }

        @Override
        public void quitGroupFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class,"quitGroupFail",seq);
        }

        @Override
        public void requestGroupManagersSuc(int seq, GroupManagersInfo data) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGroupManagersSuc", seq, data);
        }

        @Override
        public void requestGroupManagersFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGroupManagersFail", seq);
        }

        @Override
        public void addGroupManagersSuc(int seq, AddGroupManagersInfo data) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "addGroupManagersSuc", seq, data);
        }

        @Override
        public void addGroupManagersFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "addGroupManagersFail", seq);
        }

        @Override
        public void delGroupManagersSuc(int seq, DelGroupManagersInfo data) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "delGroupManagersSuc", seq, data);
        }

        @Override
        public void delGroupManagersFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "delGroupManagersFail", seq);
        }

        @Override
        public void requestGetSpecialUserGrpInfoSuc(int seq, UserGroup data) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGetSpecialUserGrpInfoSuc", seq,data);
        }

        @Override
        public void requestGetSpecialUserGrpInfoFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestGetSpecialUserGrpInfoFail", seq);
        }

        @Override
        public void requestSetSpecialUserGrpInfoSuc(int seq, UserGroup data) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestSetSpecialUserGrpInfoSuc", seq,data);
        }

        @Override
        public void requestSetSpecialUserGrpInfoFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestSetSpecialUserGrpInfoFail", seq);
        }

        @Override
        public void requestKickMembersSuc(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestKickMembersSuc", seq);
        }

        @Override
        public void requestKickMembersFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestKickMembersFail", seq);
        }

        @Override
        public void addGroupSuc(int seq, int member_num, long admin_id) {
            // Forwards seq, member_num and admin_id in declared order.
            CoreManager.notifyClients(IImGroupCoreClient.class, "addGroupSuc", seq,member_num,admin_id);
        }

        @Override
        public void addGroupFail() {
            // Forwards the bare method name with no arguments, matching the empty parameter list.
            CoreManager.notifyClients(IImGroupCoreClient.class,"addGroupFail");
        }

        // Both arguments are ignored, so calling this on defaultClient has no effect.
        @Override
        public void notifyBatchGrpInfoResult(List<GroupInfo> groupInfoArrayList, int total_group_num) {
            // 批量群信息不分发给客户端
        }

        @Override
        public void requestSyncAllGroupRefDataSuc(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestSyncAllGroupRefDataSuc", seq);
        }

        @Override
        public void requestSyncAllGroupRefDataFail(int seq) {
            CoreManager.notifyClients(IImGroupCoreClient.class, "requestSyncAllGroupRefDataFail", seq);
        }
    };
}
