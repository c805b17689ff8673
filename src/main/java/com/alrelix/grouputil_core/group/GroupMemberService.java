package com.alrelix.grouputil_core.group;

import com.alrelix.grouputil_core.group.bean.GroupMembersInfo;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.group.bean.RequestMessageBean;
import com.alrelix.grouputil_core.group.bean.SpecialUserGrpChangeInfo;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.systemmsg.entity.GroupSystemMsgInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * Group server operations (create, join, info, members, managers, settings, message sync) and the
 * local group and member lookups built on them. Asynchronous operations answer through
 * IImGroupCoreClient and the other group client callbacks, matched by callId.
 */
public interface GroupMemberService extends CoreModule {

    /**
     * Fetches the group messages fromMsgId..toMsgId and stores them for the account uid.
     */
    void getGroupMessageByRangeMsgId(long uid, long groupId, long fromMsgId, long toMsgId);

    /**
     * A local lookup that returns at once with no callId. requestGroupInfoList pulls the same
     * account's groups from the server.
     */
    List<GroupInfo> getGroupList(long uid);

    /**
     * Pulls every group of the account uid; answers requestGroupInfoListSuc/Fail.
     */
    void requestGroupInfoList(int callId, long uid);

    /**
     * Creates a group; answers onCreateGroupSuc/Fail.
     */
    void createGroup(int callId, Long uid, String grp_name, String logo, String desc, String location,
                       int privilege, String password, int invite_type, int join_type);

    /**
     * The locally stored group info, or null.
     */
    GroupInfo getGroupInfo(long gid);

    /**
     * A local lookup with no callId, so it answers from what is stored when called and makes no
     * server request.
     */
    int getMemberCount(long gid);

    /**
     * Fetches the group info of gid; answers requestGroupInfoSuc/Fail.
     */
    void requestGroupInfo(int callId, long gid);

    /**
     * Fetches the group info of gid and stores it without any callback.
     */
    void refreshGroupInfo(long gid);

    /**
     * Changes the group settings; answers requestModGroupInfoSuc/Fail.
     */
    void saveGroupSetting(int callId, GroupSettingInfo settingInfo);

    /**
     * Invites to_uids into the group; answers onInviteGroupSuc/Fail.
     */
    void inviteUsers(int callId, long owner, long gid, List<Long> to_uids);

    /**
     * Answers a join request (agree 0 or 1); answers requestCheckJoinGrpSuc/Fail.
     */
    void handleSystemMsg(int callId, int agree, GroupSystemMsgInfo systemMsgInfo);

    /**
     * Returns UserGroup membership rows (see getUserGroup) for group gid.
     * requestGroupMemberUserGroupList and pullBatchGrpMembers refresh them through callbacks.
     */
    List<UserGroup> getUserGroups(long gid);

    /**
     * Takes a group id, like getUserGroups, and returns UserGroup rows as well.
     * requestGroupManagers fetches the managers from the server instead.
     */
    List<UserGroup> getManagedGroups(long gid);

    /**
     * Blocking member fetch; call it off the main thread.
     */
    GroupMembersInfo getGroupMembers(long gid) throws Exception;

    /**
     * Reloads the member rows of gid; answers requestGroupMemberUserGroupListSuc/Fail.
     */
    void requestGroupMemberUserGroupList(int callId, long gid);

    /**
     * Loads the members of gid with their user infos; answers GroupMemberUserInfoListClient.
     */
    void requestGroupMemberUserInfoList(int callId, long gid);

    /**
     * Reports a group; answers reportGroupSuc/Fail.
     */
    void reportGroup(int callId, long uid, long gid, int type, String desc);

    /**
     * Transfers the group from uid to to_uid; answers transferGroupSuc/Fail.
     */
    void transferGroup(int callId, long gid, long uid, long to_uid);

    /**
     * Disbands the group; answers disbandGroupSuc/Fail.
     */
    void disbandGroup(int callId, long uid, long gid);

    /**
     * Quits the group; answers quitGroupSuc/Fail.
     */
    void quitGroup(int callId, long gid);

    /**
     * Fetches the managers of gid; answers requestGroupManagersSuc/Fail.
     */
    void requestGroupManagers(int callId, long gid);

    /**
     * Pages through the members of gid; answers requestGroupMemberUserGroupListSuc/Fail.
     */
    void pullBatchGrpMembers(int callId, long uid, long gid, int curr_page_index, int pagesize);

    /**
     * Makes addids managers; answers addGroupManagersSuc/Fail.
     */
    void addGroupManagers(int callId, long uid, long gid, List<Long> addids);

    /**
     * Takes the manager role from delids; answers delGroupManagersSuc/Fail.
     */
    void delGroupManagers(int callId, long uid, long gid, List<Long> delids);

    /**
     * The stored membership row of user uid in group gid, or null.
     */
    UserGroup getUserGroup(long uid, long gid);

    /**
     * Fetches the account's own settings in gid; answers requestGetSpecialUserGrpInfoSuc/Fail.
     */
    void requestSpecialUserGrpInfo(int callId, long gid);

    /**
     * Changes the account's own settings in a group; answers requestSetSpecialUserGrpInfoSuc/Fail.
     */
    void applySpecialUserChange(int callId, SpecialUserGrpChangeInfo specialUserGrpChangeInfo);

    /**
     * Kicks kickids out of gid; answers requestKickMembersSuc/Fail.
     */
    void kickMembers(int callId, long gid, long uid, List<Long> kickids);

    /**
     * Joins gid with an optional password; answers addGroupSuc.
     */
    void joinGroup(int callId, long gid, String pwdStr);

    /**
     * Batch-fetches the infos of gids; answers notifyBatchGrpInfoResult.
     */
    void requestBatchGrpInfo(List<Long> gids);

    /**
     * Longitude comes before latitude. The boxed Doubles let a caller pass null, and no callId or
     * callback is declared for the outcome.
     */
    void updateLocation(Double lng, Double lat, long gid);

    /**
     * True when gid is not in the account's group list.
     */
    boolean isNotGroupMember(long gid);

    /**
     * Starts the group message sync of the account uid.
     */
    void syncGroupMessages(long uid);

    /**
     * Takes no callId, unlike the callback-answered requests, so a result cannot be matched to one
     * caller. getGroupMessageByRangeMsgId covers a single fromMsgId..toMsgId range of one group.
     */
    void requestGrpMsgInterval(long uid, List<RequestMessageBean> requestMessageBeen);

    /**
     * Reports the newest local msgId of each group of the account uid.
     */
    void reportLatestMsgIds(long uid);
}
