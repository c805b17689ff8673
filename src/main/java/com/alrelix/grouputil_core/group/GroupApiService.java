/*
 * Implements the group member service: it calls the group HTTP endpoints and mirrors each answer
 * into the local database, the push topic list and client callbacks. Most methods follow one
 * pattern. They check the ids, build a JSON body and enqueue a POST tagged with this object. When
 * the response parses, they update local rows and call a success method on
 * IImGroupCoreClient.defaultClient; on error they call its matching fail method. Offline group
 * messages flow from syncGroupMessages through requestGrpMsgInterval and pullGroupMessages to
 * uploadMsgIds, while reportLatestMsgIds only uploads the newest local ids. A range longer than
 * 500 leaves an "unpull_" file cache entry, which getGroupMessageByRangeMsgId removes when it
 * fetches an explicit range.
 */
package com.alrelix.grouputil_core.group;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.common.CommonConstants;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.group.bean.AddGroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.AllGroupsInfo;
import com.alrelix.grouputil_core.group.bean.DelGroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.GroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.GroupMembersInfo;
import com.alrelix.grouputil_core.group.bean.GroupMessageIntervalApi;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.group.bean.KickingIdsBean;
import com.alrelix.grouputil_core.group.bean.LocalMessageBean;
import com.alrelix.grouputil_core.group.bean.OfflineMessage;
import com.alrelix.grouputil_core.group.bean.OfflineMessageApi;
import com.alrelix.grouputil_core.group.bean.RequestMessageBean;
import com.alrelix.grouputil_core.group.bean.ResponseMessageBean;
import com.alrelix.grouputil_core.group.bean.SpecialUserGrpChangeInfo;
import com.alrelix.grouputil_core.group.clients.GroupMemberUserInfoListClient;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.api.CreateGroupApiResult;
import com.alrelix.grouputil_core.im.api.GroupMessageResult;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupApiInfo;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfoApiResult;
import com.alrelix.grouputil_core.im.dbmodel.UnpullMessage;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_core.im.group.client.IJoinGroupAnswerClient;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.response.TypedResponseCallback;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.systemmsg.entity.GroupSystemMsgInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PJoinGrpCheckInfo;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_framework.cache.FileCache;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;
import org.litepal.tablemanager.Connector;

/**
 * Every request below takes its headers from getDefaultTokenHeaders with the same
 * "grp_util_busi_token" argument, and is tagged with this instance through tag(this). Each success
 * path writes local rows before it calls the client, so listeners that read the database in their
 * callback see the new state, except where a save is asynchronous.
 */
public class GroupApiService extends BaseCoreClient implements GroupMemberService {

    /**
     * Log tag for most calls; several log lines use "群Push" or the callback object instead, so one
     * request can appear under two tags.
     */
    private static final String TAG = GroupApiService.class.getSimpleName();


    /**
     * Fetches one group's messages between fromMsgId and toMsgId and stamps each with the login
     * uid and the sender uid. It saves them in chunks of at most 500 rows and then posts
     * onLoadGroupOfflineMsgSuc with the whole list. A null response, a non-zero code, an empty
     * list, a failure or a JSON error only logs, so callers get no event in those cases.
     */
    @Override
    public void getGroupMessageByRangeMsgId(long uid, long groupId, long fromMsgId, long toMsgId) {
        String url = UriConfig.getPullGroupMsgUrl();

        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        JSONObject jsonObject = new JSONObject();
        try {

            // uid is not part of the body; it is applied locally to every returned message, so
            // rows are kept per login user.
            jsonObject.put("groupId", groupId);
            jsonObject.put("fromMsgId", fromMsgId);
            jsonObject.put("toMsgId", toMsgId);
            Logger2.info(TAG, "getGroupMessageByRangeMsgId :%s", jsonObject.toString());

            MyOkHttp.getInstance().postJson().url(url)
                    .headers(headers)
                    .jsonParams(jsonObject.toString())
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {

                            // Parsing goes through JsonUtils into GroupMessageResult, and only
                            // code 0 counts as success; any other code falls through to the log
                            // line with nothing saved.
                            if (response != null) {
                                GroupMessageResult result = JsonUtils.fromJson(response.toString(), GroupMessageResult.class);
                                if (result != null && result.getCode() == 0) {
                                    List<GroupMessage> messages = result.getData();
                                    if (StringUtils.isEmpty(messages)) {
                                        return;
                                    }

                                    //缓存:
                                    FileCache fileCache = FileCache.get(BasicConfig.INSTANCE.getCacheDir());
                                    // Builds the key "unpull_<uid>_<groupId>", for example
                                    // "unpull_7_11", which is the key pullGroupMessages writes
                                    // when it trims a range longer than 500. Removing it here
                                    // marks that gap as fetched. The removal happens before any
                                    // save starts, so the entry is gone even if a save later
                                    // fails.
                                    StringBuilder sb = new StringBuilder("unpull_");
                                    sb.append(uid).append("_").append(groupId);
                                    fileCache.remove(sb.toString());

                                    // senderUid is copied from the message's own uid, and loginUid
                                    // is set to the caller's uid, so the same message received
                                    // under two logins is stored as two rows.
                                    for (GroupMessage msg : messages) {
                                        msg.setLoginUid(uid);
                                        msg.setSenderUid(msg.getUid());
                                    }

                                    // Splits the list into chunks of at most limitSize. For 1200
                                    // messages, 1200/500 = 2 with a remainder, so loopTimes
                                    // becomes 3. For 120 messages, loopTimes becomes 1 and
                                    // limitSize shrinks to 120. For exactly 1000 messages there is
                                    // no remainder, so loopTimes stays 2.
                                    int limitSize = 500;
                                    int msgSize = messages.size();
                                    int loopTimes = msgSize/limitSize;
                                    if (msgSize % limitSize != 0) {
                                        loopTimes++;
                                        if (msgSize < limitSize) {
                                            limitSize = messages.size();
                                        }
                                    }
                                    Logger2.info(TAG, "loop times:%d", loopTimes);
                                    // Walks the chunks from last to first. For 1200 messages the
                                    // ranges are 1000..1200 (the end 1500 is clamped to msgSize),
                                    // then 500..1000, then 0..500. Every message lands in exactly
                                    // one chunk.
                                    while (loopTimes > 0) {
                                        int startRange = (loopTimes - 1 ) * limitSize;
                                        int endRange  = loopTimes * limitSize;
                                        if (endRange > msgSize) {
                                            endRange = msgSize;
                                        }
                                        Logger2.info(TAG, "loop startRange:%d-%d", startRange, endRange);
                                        // subList is a view over messages, so each chunk shares
                                        // its elements with the list posted in the event below.
                                        List<GroupMessage> subMessages =  messages.subList(startRange, endRange);
                                        // Each chunk is saved asynchronously and its result is
                                        // ignored. The loop does not wait for it, and the event
                                        // below is posted before the saves finish.
                                        DbManager.saveAllAsync(subMessages).listen(new SaveCallback() {
                                            @Override
                                            public void onFinish(boolean success) {
                                            }
                                        });
                                        loopTimes--;
                                    }
                                    // Listeners get every fetched message in one list, including
                                    // those whose chunk save may still be running or may have
                                    // failed.
                                    CoreManager.getCore(EventPoster.class).post(IImGroupMessageCoreClient.class, "onLoadGroupOfflineMsgSuc", messages);
                                }
                            }
                            Logger2.info(this, "getGroupMessageByMsgId onSuccess JSONObject:" + response);
                        }

                        @Override
                        public void onFailure(int statusCode, String responseString) {
                            Logger2.info(this, "getGroupMessageByMsgId onFailure:" + responseString);
                        }
                    });
        } catch (JSONException e) {
            // A JSONException while building the body is only printed, and no request is sent.
            e.printStackTrace();
        }

    }

    /**
     * Returns every group GroupInfoService holds locally; the uid argument is not used.
     */
    @Override
    public List<GroupInfo> getGroupList(long uid) {

        return CoreManager.getCore(GroupInfoService.class).getAllGroups();
    }


    /**
     * Fully syncs the user's group list from the server. Each returned group is saved, local
     * groups the server no longer lists are dropped, push topics are subscribed for the returned
     * gids, and requestGroupInfoListSuc receives the list. A uid of 0 or less, or a request error,
     * reports requestGroupInfoListFail.
     */
    @Override
    public void requestGroupInfoList(final int callId, long uid) {

        if (uid <= 0) {
            IImGroupCoreClient.defaultClient.requestGroupInfoListFail(callId);
            return;
        }

        String url = UriConfig.getGroupFullSyncUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        MyOkHttp.getInstance().postJson().url(url)
                .headers(headers)
                .tag(this)
                .enqueue(new TypedResponseCallback<AllGroupsInfo>(new TypeToken<CommonResponse<AllGroupsInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(AllGroupsInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        // Collects every gid the server returned; this list is the one handed to
                        // the push manager after reconciliation.
                        List<Long> tagList = new ArrayList<Long>();
                        List<GroupInfo> groups = t.getGinfo();
                        // A missing ginfo is treated as an empty list. Every local group is then
                        // refreshed below.
                        groups = groups != null ? groups : Collections.EMPTY_LIST;

                        // Each server group is written three ways: upserted into GroupInfo by gid,
                        // recorded as a user-group relation, and passed to
                        // GroupInfoService.saveGroup with false. The order matters less than that
                        // all three run before the drop pass reads local user groups.
                        for (GroupInfo groupInfo : groups) {
                            tagList.add(groupInfo.getGid());
                            //保存组信息
                            groupInfo.saveOrUpdate("gid=?", "" + groupInfo.getGid());
                            //保存用户组关系
                            CoreManager.getCore(UserGroupService.class).saveGroupInfoRecord(groupInfo);
                            CoreManager.getCore(GroupInfoService.class).saveGroup(groupInfo, false);
                        }
                        // The reconciliation reads local user groups for this uid. A null result
                        // is treated as empty, so nothing is dropped.
                        List<UserGroup> localUserGroups = CoreManager.getCore(UserGroupService.class).getUserGroupList(uid);
                        localUserGroups = localUserGroups != null ? localUserGroups : Collections.EMPTY_LIST;
                        for (UserGroup userGroup : localUserGroups) {
                            // With an empty server list, every local user group's gid is dropped
                            // without running the inner search.
                            if (groups.isEmpty()) {
                                CoreManager.getCore(GroupInfoService.class).dropGroup(userGroup.getGid());
                                continue;
                            }

                            // Linear search for the local gid in the server list. It breaks on the
                            // first match and drops only when the last index is reached without
                            // one. With server gids [5, 9] and local gids 5 and 7, gid 5 matches
                            // at index 0, and gid 7 misses at index 0 and 1, so it is dropped at
                            // index 1.
                            for (int i = 0; i < groups.size(); i++) {
                                GroupInfo groupInfo = groups.get(i);
                                if (userGroup.getGid() == groupInfo.getGid()) {
                                    break;
                                }
                                if (i == groups.size() - 1) {
                                    CoreManager.getCore(GroupInfoService.class).dropGroup(userGroup.getGid());
                                }
                            }
                        }
                        // Subscribes to topics for the gids the server returned. Topics of dropped
                        // groups are not removed here.
                        CoreManager.getCore(IPushManager.class).subscribeTopics(tagList);

                        // The client receives the server list, which is the same list that was
                        // saved, possibly empty.
                        IImGroupCoreClient.defaultClient.requestGroupInfoListSuc(callId, groups);

                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        // A transport or parse error leaves the local groups untouched and reports
                        // only the call id.
                        IImGroupCoreClient.defaultClient.requestGroupInfoListFail(callId);
                    }
                });

    }

    /**
     * Creates a group on the server and, on code 0, saves it locally as a group the caller belongs
     * to with role 2. A uid of 0 or less or a blank name returns quietly with no request and no
     * callback, so the caller's callId never completes in that case.
     */
    @Override
    public void createGroup(final int callId,
                              Long uid,
                              String grp_name,
                              String logo,
                              String desc,
                              String location,
                              int privilege,
                              String password,
                              int invite_type,
                              int join_type) {
        if (uid <= 0) {
            Logger2.error(TAG, "createGrp uid is <= 0");
            return;
        }
        if (com.alrelix.grouputil_framework.utils.StringUtils.isBlank(grp_name)) {
            Logger2.error(TAG, "createGrp grp_name is null");
            return;
        }
        try {
            String url = UriConfig.getCreateGroupUrl();

            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");

            // Every argument is sent as given, and null strings are put into the JSON object
            // unchanged.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("grp_name", grp_name);
            jsonObject.put("logo", logo);
            jsonObject.put("desc", desc);
            jsonObject.put("location", location);
            jsonObject.put("privilege", privilege);
            jsonObject.put("password", password);
            jsonObject.put("invite_type", invite_type);
            jsonObject.put("join_type", join_type);
            MyOkHttp.getInstance().postJson().url(url)
                    .headers(headers)
                    .jsonParams(jsonObject.toString())
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (response != null) {
                                CreateGroupApiResult resResult = JsonUtils.fromJson(response.toString(), CreateGroupApiResult.class);
                                // Only code 0 runs the local save path, and only -106 reports a
                                // failure. Any other server code only logs, so no client callback
                                // fires for it.
                                if (resResult.getCode() == 0) {
                                    GroupInfo groupInfo = resResult.getData();
                                    //设置角色属性
                                    groupInfo.setRole(2);
                                    UserGroup userGroup = new UserGroup();
                                    userGroup.setGid(groupInfo.getGid());
                                    userGroup.setUid(uid);
                                    userGroup.setRole(2);
                                    userGroup.setGrp_nick("");
                                    userGroup.setBlock(0);
                                    userGroup.setTop(0);
                                    //本地DB存储群组信息,用户群组关系信息
                                    CoreManager.getCore(IMessageCore.class).syncGroupInfo(groupInfo);
                                    CoreManager.getCore(UserGroupService.class).saveUserGroup(userGroup);
                                    CoreManager.getCore(GroupInfoService.class).insertGroup(0, groupInfo);
                                    CoreManager.getCore(IPushManager.class).addGroupTopic(groupInfo.getGid());
                                    notifyClient(IImGroupCoreClient.class, "onCreateGroupSuc", Integer.valueOf(callId), groupInfo);
                                } else if (resResult.getCode() == -106) {
                                    // Passes the server code and message through, so listeners can
                                    // tell -106 apart from the HTTP status codes sent by onFailure
                                    // below.
                                    notifyClient(IImGroupCoreClient.class, "onCreateGroupFail",
                                            Integer.valueOf(callId), Integer.valueOf(resResult.getCode()), resResult.getMsg());
                                }
                            }
                            Logger2.info(TAG, "fullSyncBuddy onSuccess JSONObject:" + response);
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Logger2.info(TAG, "create group fail" + error_msg);
                            // On a transport failure the HTTP status code travels in the same slot
                            // as the server code, and error_msg carries the response text.
                            notifyClient(IImGroupCoreClient.class, "onCreateGroupFail", Integer.valueOf(callId), Integer.valueOf(statusCode), error_msg);
                        }
                    });

        } catch (JSONException e) {
            // A JSON error while building the body is only printed, and no callback fires.
            e.printStackTrace();
        }
    }

    /**
     * Reads the first local GroupInfo row with this gid, inside a block synchronized on
     * DataSupport.class. That block shares its monitor with any other code that locks the same
     * class.
     */
    @Override
    public GroupInfo getGroupInfo(long gid) {
        synchronized (DataSupport.class) {
            return DbManager.where("gid=?", "" + gid)
                    .findFirst(GroupInfo.class);
        }
    }

    /**
     * Counts local user-group rows for the gid; no request is made, so the value is only as fresh
     * as the last member sync.
     */
    @Override
    public int getMemberCount(long gid) {
        return CoreManager.getCore(UserGroupService.class).countUserGroups(gid);
    }

    /**
     * Fetches the group info for gid, upserts it by gid, and reports it through requestGroupInfoSuc
     * or requestGroupInfoFail. A gid of 0 or less fails with -1.
     */
    @Override
    public void requestGroupInfo(final int callId, long gid) {
        if (gid <= 0) {
            IImGroupCoreClient.defaultClient.requestGroupInfoFail(callId, -1);
            return;
        }

        String url = UriConfig.getGroupInfoUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(headers)
                .jsonParams(JsonUtils.toJson(params))
                .tag(this)
                .enqueue(new TypedResponseCallback<GroupInfo>(new TypeToken<CommonResponse<GroupInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(GroupInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        // Upserting by gid keeps one row per group however often this is called.
                        // The client receives the parsed object itself.
                        t.saveOrUpdate("gid=?", "" + t.getGid());

                        IImGroupCoreClient.defaultClient.requestGroupInfoSuc(callId, t);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        // The HTTP status code is forwarded as the failure reason, whereas the gid
                        // check above uses -1.
                        IImGroupCoreClient.defaultClient.requestGroupInfoFail(callId, statusCode);
                    }
                });


    }

    /**
     * Uses the same endpoint as requestGroupInfo, but stores the result only through
     * GroupInfoService.saveGroup(t, true). It sends no client callback on either success or
     * failure.
     */
    @Override
    public void refreshGroupInfo(long gid) {
        // Invalid gids are ignored without any notice.
        if (gid <= 0) {
            return;
        }

        String url = UriConfig.getGroupInfoUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(headers)
                .jsonParams(JsonUtils.toJson(params))
                .tag(this)
                .enqueue(new TypedResponseCallback<GroupInfo>(new TypeToken<CommonResponse<GroupInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(GroupInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);

                        // The save goes only through GroupInfoService.saveGroup with true.
                        // requestGroupInfoList passes false, and requestGroupInfo writes the row
                        // directly instead.
                        CoreManager.getCore(GroupInfoService.class).saveGroup(t, true);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                    }
                });
    }

    @Override
    public void saveGroupSetting(final int callId, GroupSettingInfo settingInfo) {
        // A null settings object or a gid of 0 or less fails immediately with code -1 and a fixed
        // message, without a request.
        if (settingInfo == null || settingInfo.getGid() <= 0) {
            IImGroupCoreClient.defaultClient.requestModGroupInfoFail(callId, -1, "修改失败");
            return;
        }

        // A description equal to CommonConstants.placeholderText is replaced with an empty string
        // before sending, so the placeholder value is never stored as a real description.
        if (settingInfo.getDesc() != null && settingInfo.getDesc().equals(CommonConstants.placeholderText)) {
            settingInfo.setDesc("");
        }
        String url = UriConfig.getModifyGroupInfoUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(headers)
                .jsonParams(JsonUtils.toJson(settingInfo))
                .tag(this)
                .enqueue(new TypedResponseCallback<GroupInfo>(new TypeToken<CommonResponse<GroupInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(GroupInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        // The server's returned group is upserted by gid and synced into the
                        // message core before the client callback. After the callback, every
                        // IMessageClient is notified through notifyToMessageFragmentResult.
                        t.saveOrUpdate("gid=?", "" + t.getGid());
                        //本地DB存储群组信息
                        CoreManager.getCore(IMessageCore.class).syncGroupInfo(t);
                        IImGroupCoreClient.defaultClient.requestModGroupInfoSuc(callId, t);

                        CoreManager.notifyClients(IMessageClient.class, "notifyToMessageFragmentResult");
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.requestModGroupInfoFail(callId, statusCode, msg);
                    }
                });

    }

    /**
     * Invites users to a group. With owner 0 or less the method does nothing and no callback
     * fires. The body holds uid (the owner), gid and a to_uid array built from to_uids, and an
     * empty list sends an empty array.
     */
    @Override//这个方法是往群里邀请好友
    public void inviteUsers(final int callId, long owner, long gid, List<Long> to_uids) {
        if (owner > 0) {
            try {
                String url = UriConfig.getInviteUrl();
                Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", owner);
                jsonObject.put("gid", gid);
                JSONArray jsonArray = new JSONArray();
                for (Long uid : to_uids) {
                    jsonArray.put(uid);
                }
                jsonObject.put("to_uid", jsonArray);
                Logger2.info("群Push", "inviteUsers:%s", jsonObject.toString());
                MyOkHttp.getInstance().postJson().url(url)
                        .headers(headers)
                        .jsonParams(jsonObject.toString())
                        .tag(this)
                        .enqueue(new JsonResponseCallback() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                Logger2.info("群Push", "inviteUsers onSuccess:%s", response.toString());
                                // Any non-null response counts as success; the body's code is not
                                // read, so a server-side refusal inside a 2xx response still
                                // reports onInviteGroupSuc.
                                if (response != null) {
                                    notifyClient(IImGroupCoreClient.class, "onInviteGroupSuc", Integer.valueOf(callId));
                                }
                                Logger2.info(this, "doPostJSON onSuccess JSONObject:" + response);
                            }

                            @Override
                            public void onFailure(int statusCode, String responseString) {
                                Logger2.info(this, "doPostJSON onFailure:" + responseString);
                                // Only transport failures reach onInviteGroupFail, and the status
                                // code is not passed on.
                                notifyClient(IImGroupCoreClient.class, "onInviteGroupFail", Integer.valueOf(callId));
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleSystemMsg(final int callId, final int agree, GroupSystemMsgInfo systemMsgInfo) {
        Logger2.info(TAG, "requestCheckJoinGrp");

        if (systemMsgInfo == null || agree < 0 || agree > 1) {
            IImGroupCoreClient.defaultClient.requestCheckJoinGrpFail(callId);
            Logger2.info(TAG, "requestCheckJoinGrp failed agree:%d", agree);
            return;
        }
        // gid, uid, invite_uid and agree_type come from the push message's JSON data, and msgid
        // comes from the push message itself. The server therefore gets back exactly the
        // identifiers it sent.
        PJoinGrpCheckInfo pJoinGrpCheckInfo = JsonUtils.fromJson(systemMsgInfo.getImPushMessage().getData(), PJoinGrpCheckInfo.class);
        if (pJoinGrpCheckInfo == null) {
            IImGroupCoreClient.defaultClient.requestCheckJoinGrpFail(callId);
            Logger2.info(TAG, "requestCheckJoinGrp failed pJoinGrpCheckInfo is null, argee:%d", agree);
            return;
        }
        String url = UriConfig.getCheckJoinGroupUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", pJoinGrpCheckInfo.getGid());
        map.put("uid", pJoinGrpCheckInfo.getUid());
        map.put("invite_uid", pJoinGrpCheckInfo.getInvite_uid());
        map.put("agree", agree);
        map.put("agree_type", pJoinGrpCheckInfo.getAgree_type());
        map.put("msgid", systemMsgInfo.getImPushMessage().getMsgId());
        Logger2.info("群Push", "requestCheckJoinGrp:%s", JsonUtils.toJson(map).toString());
        Logger2.info(TAG, "requestCheckJoinGrp:%s", JsonUtils.toJson(map).toString());
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<Object>(new TypeToken<CommonResponse<Object>>() {
                }) {

                    @Override
                    public void onDataParsed(Object t) {
                        Logger2.info("群Push", "requestCheckJoinGrp onSucRevData:%s", t.toString());
                        Logger2.info(TAG, "requestCheckJoinGrp onSucRevData:" + t);
                        // requestCheckJoinGrpSuc fires before the answer notification. The label
                        // passed with systemMsgInfo is the refused text for agree 0 and the agreed
                        // text otherwise, and only those two values reach this point.
                        IImGroupCoreClient.defaultClient.requestCheckJoinGrpSuc(callId);
                        if (agree == 0) {
                            notifyClient(IJoinGroupAnswerClient.class, "notifyJoinGroupAnswer", systemMsgInfo, "已拒绝");
                        } else {
                            notifyClient(IJoinGroupAnswerClient.class, "notifyJoinGroupAnswer", systemMsgInfo, "已同意");
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(TAG, "requestCheckJoinGrp onFailRevData:" + msg + " code:" + statusCode);
                        // A request error reports only the call id, and no answer label is sent.
                        IImGroupCoreClient.defaultClient.requestCheckJoinGrpFail(callId);
                    }
                });
    }

    /**
     * Members of the gid from local storage; a null result becomes an empty list, so callers never
     * get null.
     */
    @Override
    public List<UserGroup> getUserGroups(long gid) {

        List<UserGroup> list = CoreManager.getCore(UserGroupService.class).listUserGroups(gid);
        return list != null ? list : Collections.emptyList();
    }

    /**
     * Passes the gid to UserGroupService.getUserGroupList, the same lookup requestGroupInfoList
     * calls with a uid. A null result becomes an empty list.
     */
    @Override
    public List<UserGroup> getManagedGroups(long gid) {
        List<UserGroup> list = CoreManager.getCore(UserGroupService.class).getUserGroupList(gid);
        return list != null ? list : Collections.emptyList();
    }

    /**
     * This is a blocking network call, so it must run off the main thread, as
     * requestGroupMemberUserInfoList does. The local member rows for gid are deleted only after the
     * fetch succeeds and then rewritten one by one.
     */
    @Override
    public GroupMembersInfo getGroupMembers(long gid) throws Exception {
        // Rejects gid 0 or less with an exception rather than a callback, which
        // requestGroupMemberUserInfoList turns into a 50000 failure.
        if (gid <= 0) {
            throw newException("groupId <= 0 ,:" + gid);
        }

        String url = UriConfig.getGroupSyncMemberUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        // executeData blocks until the response is parsed and returns its data part. If it throws,
        // the method exits before the delete below, so local rows are kept on failure.
        GroupMembersInfo data = MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .executeData(new TypeToken<CommonResponse<GroupMembersInfo>>() {
                });

        // All local member rows for gid are removed first. Until the loop below finishes, readers
        // see the group with no members.
        CoreManager.getCore(UserGroupService.class).deleteUserGroups(gid);

        List<UserGroup> userGroups = data.getMembers();

        if (userGroups != null) {
            for (UserGroup userGroup : userGroups) {
                // Each member takes the gid from the response, so rows are keyed by the server's
                // gid even if a member entry carried none.
                userGroup.setGid(data.getGid());//成员使用群的gid
                CoreManager.getCore(UserGroupService.class).updateUserGroup(userGroup);
            }
        }
        return data;
    }

    /**
     * Asynchronously fetches the full member list, replaces local members of gid with it, and
     * reports the whole GroupMembersInfo. A gid of 0 or less or a request error reports
     * requestGroupMemberUserGroupListFail.
     */
    @Override
    public void requestGroupMemberUserGroupList(final int callId, long gid) {
        if (gid <= 0) {
            IImGroupCoreClient.defaultClient.requestGroupMemberUserGroupListFail(callId);
            return;
        }
        String url = UriConfig.getGroupSyncMemberUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<GroupMembersInfo>(new TypeToken<CommonResponse<GroupMembersInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(GroupMembersInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        List<UserGroup> userGroups = t.getMembers();
                        for (UserGroup userGroup : userGroups) {
                            // Each member takes the response gid before saving.
                            userGroup.setGid(t.getGid());//成员使用群的gid
                        }
                        //先清除后保存
                        CoreManager.getCore(UserGroupService.class).deleteUserGroups(gid);
                        DbManager.saveAllAsync(userGroups)
                                .listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                    }
                                });
                        IImGroupCoreClient.defaultClient.requestGroupMemberUserGroupListSuc(callId, t);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.requestGroupMemberUserGroupListFail(callId);
                    }
                });
    }

    @Override
    public void requestGroupMemberUserInfoList(final int callId, final long gid) {
        // A new thread is started because getGroupMembers and fillUserInfoMap block. Both
        // callbacks are therefore invoked from this background thread.
        new Thread() {

            @Override
            public void run() {
                GroupMembersInfo groupMembersInfo;
                try {
                    groupMembersInfo = getGroupMembers(gid);
                } catch (Exception e) {//如果获取失败则直接给出回调
                    Logger2.exception(this, e.getMessage(), e);
                    // Any exception, including the gid check, reports code 50000 with the
                    // exception message.
                    GroupMemberUserInfoListClient.defaultClient.requestGroupMemberUserInfoListFail(callId, 50000, e.getMessage());
                    return;
                }
                Logger2.info(this, "requestGroupMemberUserInfoList groupMembersInfo = "
                        + JsonUtils.toJson(groupMembersInfo));


                List<UserGroup> userGroups = groupMembersInfo.getMembers();

                //判空
                if (userGroups == null || userGroups.size() < 1) {
                    // An empty member list still counts as success, with an empty list and an
                    // empty map.
                    GroupMemberUserInfoListClient.defaultClient.requestGroupMemberUserInfoListSuc(callId, Collections.emptyList(), new LinkedHashMap<Long, UserInfo>());
                    return;
                }
                //获取到userGroups之后再获取用户信息
                List<Long> uids = new ArrayList<>();
                // Null members are skipped when collecting uids, but the list passed to the
                // success callback still contains them.
                for (UserGroup userGroup : userGroups) {
                    if (userGroup == null) {
                        Logger2.warn(this, "requestGroupMemberUserInfoList userGroup==null");
                        continue;
                    }
                    uids.add(userGroup.getUid());
                }
                LinkedHashMap<Long, UserInfo> longUserInfoLinkedHashMap = new LinkedHashMap<Long, UserInfo>();
                try {
                    // fillUserInfoMap receives the uids in member order and a fresh LinkedHashMap,
                    // and its return value replaces the map. If it throws, the caller gets a 50000
                    // failure even though members were already saved.
                    longUserInfoLinkedHashMap = CoreManager.getCore(UserInfoManager.class)
                            .fillUserInfoMap(uids, longUserInfoLinkedHashMap);
                } catch (Exception e) {//如果获取失败则直接给出回调
                    Logger2.exception(this, e.getMessage(), e);
                    GroupMemberUserInfoListClient.defaultClient.requestGroupMemberUserInfoListFail(callId, 50000, e.getMessage());
                    return;
                }
                Logger2.info(this, "requestGroupMemberUserInfoList longUserInfoLinkedHashMap = "
                        + JsonUtils.toJson(longUserInfoLinkedHashMap));
                // The map's key order follows what fillUserInfoMap returned; userGroups is the
                // unfiltered server list.
                GroupMemberUserInfoListClient.defaultClient.requestGroupMemberUserInfoListSuc(callId, userGroups, longUserInfoLinkedHashMap);
            }

        }.start();
    }

    @Override
    public void reportGroup(final int callId, final long uid, final long gid, final int type, final String desc) {

        if (gid <= 0 || uid <= 0) {
            IImGroupCoreClient.defaultClient.reportGroupFail(callId);
            return;
        }


        String url = UriConfig.getGroupReportUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("type", type);
        map.put("uid", uid);
        map.put("desc", desc);
        Logger2.info("群Push", "reportGroup:%s", JsonUtils.toJson(map));
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<Object>(new TypeToken<CommonResponse<Object>>() {
                }) {
                    @Override
                    public void onDataParsed(Object t) {
                        Logger2.info("群Push", "reportGroup onSucRevData:%s", gid + "");
                        Logger2.info(this, "onSucRevData:" + t);
                        // The response data is only logged, and any parsed result counts as
                        // success.
                        IImGroupCoreClient.defaultClient.reportGroupSuc(callId);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);

                        IImGroupCoreClient.defaultClient.reportGroupFail(callId);
                    }
                });


    }

    @Override
    public void transferGroup(final int callId, final long gid, final long uid, final long to_uid) {

        if (gid <= 0) {
            IImGroupCoreClient.defaultClient.transferGroupFail(callId);
            return;
        }


        String url = UriConfig.getGroupTransferUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("uid", uid);
        map.put("touid", to_uid);
        Logger2.info("群Push", "transferGroup :%s", JsonUtils.toJson(map));
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<Object>(new TypeToken<CommonResponse<Object>>() {
                }) {
                    @Override
                    public void onDataParsed(Object t) {
                        Logger2.info("群Push", "transferGroup onSucRevData:%s", t + "");
                        Logger2.info(this, "onSucRevData:" + t);
                        //本地修改组信息
                        DbManager.where("gid = ?", "" + gid)
                                .findAsync(GroupInfo.class)
                                .listen(new FindMultiCallback() {
                                    @Override
                                    public <T> void onFinish(List<T> t) {
                                        // Each local row found for gid gets uid set to to_uid and
                                        // an asynchronous update for all rows with that gid.
                                        // transferGroupSuc then fires right after the updates
                                        // start, and also when no local row was found.
                                        if (!StringUtils.isEmpty(t)) {
                                            List<GroupInfo> groupInfos = (List<GroupInfo>) t;
                                            for (GroupInfo groupInfo : groupInfos) {
                                                groupInfo.setUid(to_uid);
                                                groupInfo.updateAllAsync("gid = ?", "" + gid)
                                                        .listen(new UpdateOrDeleteCallback() {
                                                            @Override
                                                            public void onFinish(int rowsAffected) {

                                                            }
                                                        });
                                            }
                                        }
                                        IImGroupCoreClient.defaultClient.transferGroupSuc(callId);
                                    }
                                });

                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        // On a server error the local rows keep the old uid.
                        IImGroupCoreClient.defaultClient.transferGroupFail(callId);
                    }
                });


    }

    /**
     * Disbands the group. The local delete is async, and dropGroup and disbandGroupSuc run
     * without waiting for it.
     */
    @Override
    public void disbandGroup(final int callId, final long uid, final long gid) {

        if (gid <= 0) {
            IImGroupCoreClient.defaultClient.disbandGroupFail(callId);
            return;
        }


        String url = UriConfig.getGroupDisbandedUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        // uid is sent as given; only gid is checked before the request.
        map.put("uid", uid);
        Logger2.info("群Push", "disbandGroup :%s", JsonUtils.toJson(map));
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<Object>(new TypeToken<CommonResponse<Object>>() {
                }) {
                    @Override
                    public void onDataParsed(Object t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        Logger2.info("群Push", "disbandGroup onSucRevData:%s", t + "");
                        //本地清除组信息
                        GroupInfo.deleteAllAsync(GroupInfo.class, "gid=?", "" + gid)
                                .listen(new UpdateOrDeleteCallback() {
                                    @Override
                                    public void onFinish(int rowsAffected) {

                                    }
                                });
                        // Unlike quitGroup, disbanding does not remove the group's push topic.
                        CoreManager.getCore(GroupInfoService.class).dropGroup(gid);
                        IImGroupCoreClient.defaultClient.disbandGroupSuc(callId, gid);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        // A request error leaves the local group untouched.
                        IImGroupCoreClient.defaultClient.disbandGroupFail(callId);
                    }
                });
    }

    /**
     * Quits the group. Besides the local cleanup, it unbinds the push alias that createGroup
     * binds with the gid.
     */
    @Override
    public void quitGroup(final int callId, final long gid) {

        // Leaves the group. Only the gid is sent, and a gid of 0 or less fails without a request.
        if (gid <= 0) {
            IImGroupCoreClient.defaultClient.quitGroupFail(callId);
            return;
        }


        String url = UriConfig.getGroupQuitUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        Logger2.info("群Push", "quitGroup:%s", JsonUtils.toJson(map));
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<Object>(new TypeToken<CommonResponse<Object>>() {
                }) {
                    @Override
                    public void onDataParsed(Object t) {
                        Logger2.info("群Push", "quitGroup onSucRevData:%s", t + "");
                        Logger2.info(this, "onSucRevData:" + t);

                        //本地清除组信息
                        GroupInfo.deleteAllAsync(GroupInfo.class, "gid=?", "" + gid)
                                .listen(new UpdateOrDeleteCallback() {
                                    @Override
                                    public void onFinish(int rowsAffected) {

                                    }
                                });
                        CoreManager.getCore(GroupInfoService.class).dropGroup(gid);

                        // The topic is removed after dropGroup and before quitGroupSuc, so
                        // listeners see both the local drop and the unsubscribe done.
                        CoreManager.getCore(IPushManager.class).removeGroupTopic(gid);

                        IImGroupCoreClient.defaultClient.quitGroupSuc(callId, gid);

                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.quitGroupFail(callId);
                    }
                });
    }

    /**
     * Fetches the managers of gid and updates each returned entry locally before reporting the
     * parsed object. A gid of 0 or less or a request error reports requestGroupManagersFail.
     */
    @Override
    public void requestGroupManagers(final int callId, final long gid) {

        if (gid <= 0) {
            IImGroupCoreClient.defaultClient.requestGroupManagersFail(callId);
            return;
        }


        String url = UriConfig.getGroupManagersUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        Logger2.info("群Push", "requestGroupManagers :%s", JsonUtils.toJson(map));
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<GroupManagersInfo>(new TypeToken<CommonResponse<GroupManagersInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(GroupManagersInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        Logger2.info("群Push", "requestGroupManagers onSucRevData:%s", t.toString());
                        // Each returned entry is passed to updateUserGroup exactly as the server
                        // sent it; unlike the member loaders, no gid is assigned here.
                        List<UserGroup> userGroups = t.getIds();
                        if (userGroups.size() > 0) {
                            t.getGid();
                            for (UserGroup userGroup : userGroups) {
                                CoreManager.getCore(UserGroupService.class).updateUserGroup(userGroup);
                            }
                        }
                        // The client receives the whole parsed GroupManagersInfo, including an
                        // empty id list.
                        IImGroupCoreClient.defaultClient.requestGroupManagersSuc(callId, t);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.requestGroupManagersFail(callId);
                    }
                });
    }

    /**
     * Pages through members with begin and rows. Unlike requestGroupMemberUserGroupList, it clears
     * only the local rows of the members in this page before saving them, so earlier pages' rows
     * are kept.
     */
    @Override
    public void pullBatchGrpMembers(final int callId, final long uid, final long gid, final int curr_page_index, final int pagesize) {

        // No id is checked here, so any uid, gid, page index or size goes to the server.
        // curr_page_index is sent unchanged as begin and pagesize as rows; for example, 2 and 20
        // send begin 2, rows 20.
        Logger2.info(TAG, "pullBatchGrpMembers uid:%d; groupId:%d", uid, gid);

        String url = UriConfig.getBatchSyncMemberUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("gid", gid);
        map.put("begin", curr_page_index);
        map.put("rows", pagesize);
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<GroupMembersInfo>(new TypeToken<CommonResponse<GroupMembersInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(GroupMembersInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        List<UserGroup> userGroups = t.getMembers();
                        for (UserGroup userGroup : userGroups) {
                            userGroup.setGid(t.getGid());//成员使用群的gid
                        }
                        //先清除后保存
                        for (UserGroup userGroup : userGroups) {
                            // One delete per returned member uid, using the requested gid. Members
                            // missing from this page stay in the database.
                            CoreManager.getCore(UserGroupService.class).deleteUserGroup(gid, userGroup.getUid());
                        }
                        DbManager.saveAllAsync(userGroups)
                                .listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                    }
                                });
                        // Reuses the full-list success callback, so listeners cannot tell a page
                        // from a complete list by the callback alone.
                        IImGroupCoreClient.defaultClient.requestGroupMemberUserGroupListSuc(callId, t);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.requestGroupMemberUserGroupListFail(callId);
                    }
                });
    }

    @Override
    public void addGroupManagers(final int callId, long uid, long gid, final List<Long> addids) {

        // Promotes members to managers. gid and uid must be positive, otherwise
        // addGroupManagersFail fires.
        if (gid <= 0 || uid <= 0) {
            IImGroupCoreClient.defaultClient.addGroupManagersFail(callId);
            return;
        }

        // An empty or null id list returns with neither a request nor a callback.
        if (addids == null || addids.size() < 1) {
            return;
        }


        String url = UriConfig.getAddManagersUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("uid", uid);
        map.put("addids", addids);
        Logger2.info("群Push", "addGroupManagers :%s", JsonUtils.toJson(map).toString());
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<AddGroupManagersInfo>(new TypeToken<CommonResponse<AddGroupManagersInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(AddGroupManagersInfo t) {
                        Logger2.info("群Push", "addGroupManagers onSucRevData:%s", t.toString());
                        Logger2.info(this, "onSucRevData:" + t);
                        // Local updates use the ids the server returned, not the requested ones.
                        // Each gets a fresh relation row with role 1 and the requested gid, passed
                        // to updateUserGroup.
                        List<Long> addids = t.getAddids();
                        if (addids != null) {
                            for (Long uid : addids) {
                                UserGroup userGroup = new UserGroup();
                                userGroup.setUid(uid.longValue());
                                userGroup.setGid(gid);
                                userGroup.setRole(1);
                                CoreManager.getCore(UserGroupService.class).updateUserGroup(userGroup);
                            }
                        }
                        // The client receives the parsed AddGroupManagersInfo whether or not it
                        // listed any ids.
                        IImGroupCoreClient.defaultClient.addGroupManagersSuc(callId, t);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.addGroupManagersFail(callId);
                    }
                });
    }

    @Override
    public void delGroupManagers(final int callId, long uid, long gid, final List<Long> delids) {

        if (gid <= 0 || uid <= 0) {
            IImGroupCoreClient.defaultClient.delGroupManagersFail(callId);
            return;
        }

        if (delids == null || delids.size() < 1) {
            return;
        }

        String url = UriConfig.getDelManagersUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("uid", uid);
        map.put("delids", delids);
        Logger2.info("群Push", "delGroupManagers :%s", JsonUtils.toJson(map));
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<DelGroupManagersInfo>(new TypeToken<CommonResponse<DelGroupManagersInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(DelGroupManagersInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        Logger2.info("群Push", "delGroupManagers onSucRevData:%s", t.toString());
                        // Here gid is taken from the response, not the request, and each returned
                        // uid is set back to UserGroup.ROLE_COMM through updateUserGroupRole.
                        List<Long> delids = t.getDelids();
                        if (delids != null) {
                            long gid = t.getGid();
                            for (Long uid : delids) {
                                CoreManager.getCore(UserGroupService.class).updateUserGroupRole(uid.longValue(), gid, UserGroup.ROLE_COMM);
                            }
                        }
                        IImGroupCoreClient.defaultClient.delGroupManagersSuc(callId, t);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.delGroupManagersFail(callId);
                    }
                });
    }


    @Override
    public UserGroup getUserGroup(long uid, long gid) {

        return CoreManager.getCore(UserGroupService.class).findUserGroup(uid, gid);
    }

    @Override
    public void requestSpecialUserGrpInfo(final int callId, final long gid) {
        if (gid <= 0) {
            IImGroupCoreClient.defaultClient.requestGetSpecialUserGrpInfoFail(callId);
            return;
        }

        String url = UriConfig.getSpecialUserGroupInfoUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<UserGroup>(new TypeToken<CommonResponse<UserGroup>>() {
                }) {
                    @Override
                    public void onDataParsed(UserGroup t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        CoreManager.getCore(UserGroupService.class).saveOrUpdateSpecialGroupMembersSetting(t);

                        IImGroupCoreClient.defaultClient.requestGetSpecialUserGrpInfoSuc(callId, t);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.requestGetSpecialUserGrpInfoFail(callId);
                    }
                });
    }

    @Override
    public void applySpecialUserChange(final int callId, SpecialUserGrpChangeInfo specialUserGrpChangeInfo) {

        if (specialUserGrpChangeInfo == null
                || specialUserGrpChangeInfo.getGid() <= 0) {
            IImGroupCoreClient.defaultClient.requestSetSpecialUserGrpInfoFail(callId);
            return;
        }

        String url = UriConfig.setSpecialUserGroupInfoUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(specialUserGrpChangeInfo))
                .tag(this)
                .enqueue(new TypedResponseCallback<UserGroup>(new TypeToken<CommonResponse<UserGroup>>() {
                }) {
                    @Override
                    public void onDataParsed(UserGroup t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        CoreManager.getCore(UserGroupService.class).saveOrUpdateSpecialGroupMembersSetting(t);

                        IImGroupCoreClient.defaultClient.requestSetSpecialUserGrpInfoSuc(callId, t);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.requestSetSpecialUserGrpInfoFail(callId);
                    }
                });
    }

    @Override
    public void kickMembers(final int callId, long gid, long uid, List<Long> kickids) {

        if (gid <= 0 || uid <= 0) {
            IImGroupCoreClient.defaultClient.requestKickMembersFail(callId);
            return;
        }

        // An empty or null list counts as immediate success with no request.
        if (kickids == null || kickids.size() < 1) {
            IImGroupCoreClient.defaultClient.requestKickMembersSuc(callId);
            return;
        }


        String url = UriConfig.getKickingsUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("uid", uid);
        map.put("kickingids", kickids);
        Logger2.info("群Push", "requestKickMembers :%s", JsonUtils.toJson(map));
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new TypedResponseCallback<KickingIdsBean>(new TypeToken<CommonResponse<KickingIdsBean>>() {
                }) {
                    @Override
                    public void onDataParsed(KickingIdsBean t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        Logger2.info("群Push", "requestKickMembers onSucRevData:%s", t.toString());
                        // Deletes use the gid and the ids from the response, so members the server
                        // did not confirm stay in the local database.
                        long gid = t.getGid();
                        List<Long> kickingids = t.getKickingids();
                        if (kickingids != null) {
                            for (Long uid : kickingids) {
                                CoreManager.getCore(UserGroupService.class).deleteUserGroup(gid, uid);
                            }
                        }
                        IImGroupCoreClient.defaultClient.requestKickMembersSuc(callId);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                        IImGroupCoreClient.defaultClient.requestKickMembersFail(callId);
                    }
                });
    }

    @Override
    public void joinGroup(final int callId, long gid, String pwdStr) {
        if (gid <= 0) {
            Logger2.info(TAG, "requestJoinGrp gid <= 0");
            return;
        }
        // Null or empty text becomes "" so the password key is always present in the body.
        if (StringUtils.isTextEmpty(pwdStr)) {
            pwdStr = "";
        }

        // The click is reported with the logged-in account uid before the request, so it is
        // counted even if joining fails.
        ReportService.Haidu.reportGroupClick(CoreManager.getCore(AccountStore.class).getAccountUid(), gid);

        String url = UriConfig.getJoinGroupUrl();
        Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("password", pwdStr);
        Logger2.info("群Push", "requestJoinGrp:%s", gid);
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(map))
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        // Transport failures only log, and the client gets no addGroupSuc or fail
                        // callback.
                        Logger2.info(TAG, "requestJoinGrp onFailure : statusCode:%d, errir_msg:%s", statusCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        Logger2.info("群Push", "requestJoinGrp onSuccess :%s", response.toString());
                        Logger2.info(TAG, "requestJoinGrp onSuccess : statusCode:%d", statusCode);
                        //判断是否同意入群，同意再拉取完整群信息
                        ServiceResult serviceResult = JsonUtils.fromJson(response.toString(), ServiceResult.class);
                        if (serviceResult == null) {
                            Logger2.warn(this, "requestJoinGrp onSuccess serviceResult == null");
                        } else {
                            if (serviceResult.getCode() == 1) {
                                // With code 1, addGroupSuc fires now and again from
                                // fetchAndSaveGroup once the group info arrives, so listeners see
                                // code 1 twice for one join. A null parse result only logs.
                                CoreManager.getCore(GroupInfoService.class).addGroup(gid);
                                fetchAndSaveGroup(callId, serviceResult.getCode(), gid);
                            }

                            IImGroupCoreClient.defaultClient.addGroupSuc(callId, serviceResult.getCode(), gid);
                        }

                    }

                });
    }

    //拉取完整群信息并存储
    private void fetchAndSaveGroup(final int callId, final int resultCode, final long gid) {
        // A gid of 0 or less reports requestGroupInfoFail with -1 instead of an addGroupSuc
        // callback.
        if (gid <= 0) {
            IImGroupCoreClient.defaultClient.requestGroupInfoFail(callId, -1);
            return;
        }

        String url = UriConfig.getGroupInfoUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(headers)
                .jsonParams(JsonUtils.toJson(params))
                .tag(this)
                .enqueue(new TypedResponseCallback<GroupInfo>(new TypeToken<CommonResponse<GroupInfo>>() {
                }) {
                    @Override
                    public void onDataParsed(GroupInfo t) {
                        Logger2.info(this, "onSucRevData:" + t);
                        // Same write order as a full save: upsert by gid, sync into the message
                        // core, then GroupInfoService.saveGroup with true. Only after these does
                        // addGroupSuc repeat the join's result code.
                        t.saveOrUpdate("gid=?", "" + t.getGid());

                        CoreManager.getCore(IMessageCore.class).syncGroupInfo(t);
                        CoreManager.getCore(GroupInfoService.class).saveGroup(t, true);
                        IImGroupCoreClient.defaultClient.addGroupSuc(callId, resultCode, gid);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        // An error here only logs, so the client keeps the earlier addGroupSuc but
                        // no saved group info.
                        Logger2.info(this, "onFailRevData:" + msg + " code:" + statusCode);
                    }
                });
    }

    @Override
    public void requestBatchGrpInfo(List<Long> gids) {

        if (gids != null && gids.size() > 0) {

            String url = UriConfig.getBatchGroupInfoUrl();
            Map<String, String> header = getDefaultTokenHeaders("grp_util_busi_token");
            Map<String, Object> map = new HashMap<>();
            map.put("gids", gids);
            MyOkHttp.getInstance().postJson().url(url)
                    .headers(header)
                    .jsonParams(JsonUtils.toJson(map))
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {

                        @Override
                        public void onFailure(int statusCode, String responseString) {
                            Logger2.info(TAG, "requestBatchGrpInfo onFailure statusCode:%d, error_msg:%s", statusCode, responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode, response);
                            Logger2.info(TAG, "requestBatchGrpInfo onSuccess response:%s", response.toString());
                            // The response is parsed into GroupInfoApiResult, and its data holds
                            // both the group list and a version number.
                            GroupInfoApiResult result = JsonUtils.fromJson(response.toString(), GroupInfoApiResult.class);
                            GroupApiInfo groupApiInfo = result.getData();
                            final List<GroupInfo> ginfos = groupApiInfo.getGinfo();
                            final int version = groupApiInfo.getVersion();
                            DbManager.saveAllAsync(ginfos)
                                    .listen(new SaveCallback() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            // Listeners get the groups and the version, boxed as
                                            // Integer, only after a successful save. A failed save
                                            // produces no notification.
                                            if (success) {
                                                CoreManager.notifyClients(IImGroupCoreClient.class, "notifyBatchGrpInfoResult", ginfos, Integer.valueOf(version));
                                            }
                                        }
                                    });
                        }

                    });
        }
    }

    /**
     * Wraps the message in a plain Exception so that callers of getGroupMembers handle one checked
     * type.
     */
    private Exception newException(String msg) {

        Exception e = new Exception(msg);

        return e;
    }

    @Override
    public void updateLocation(Double lng, Double lat, long gid) {
        if (gid > 0 && lng != null && lat != null) {
            String url = UriConfig.getGroupGeoUrl();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            Map<String, Object> params = new HashMap<>();
            params.put("lng", lng);
            params.put("lat", lat);
            params.put("gid", gid + "");
            MyOkHttp.getInstance().postJson()
                    .url(url)
                    .headers(headers)
                    .jsonParams(JsonUtils.toJson(params))
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onFailure(int statusCode, String responseString) {
                            Logger2.info(TAG, "groupGeo onFailure statusCode:%d, error_msg:%s", statusCode, responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode, response);
                            Logger2.info(TAG, "groupGeo onSuccess response:%s", response.toString());
                        }
                    });
        }
    }

    @Override
    public boolean isNotGroupMember(long gid) {
        return CoreManager.getCore(GroupInfoService.class).isGroupMissing(gid);
    }

    @Override
    public void syncGroupMessages(long uid) {
        List<GroupInfo> allGroups = CoreManager.getCore(GroupInfoService.class).getAllGroups();
        if (StringUtils.isEmpty(allGroups)) {
            return;
        }
        // newGinfos holds the bind arguments for the query below, while requestMessageBeen holds
        // every group at msgId 0 as the alternative request list.
        List<String> newGinfos = new ArrayList<>();
        List<RequestMessageBean> requestMessageBeen = new ArrayList<>();
        List<Long> gids = new ArrayList<>();
        for (GroupInfo ginfo : allGroups) {
            newGinfos.add("" + ginfo.getGid());
            gids.add(ginfo.getGid());
            RequestMessageBean messageBean = new RequestMessageBean(ginfo.getGid(), 0);
            requestMessageBeen.add(messageBean);
        }
        //订阅新群
        CoreManager.getCore(IPushManager.class).subscribeTopics(gids);
        // uid goes last because the query's final placeholder is loginUid, after one placeholder
        // per group.
        newGinfos.add("" + uid);


        // For groups 11 and 12 and uid 7, the arguments are ["11", "12", "7"]. The query returns
        // one row per group that has messages with msgType below 100 for loginUid 7, each with its
        // largest msgId.
        Cursor cursor =  Connector.getDatabase().rawQuery("select groupId as groupId," +
                        "max(msgId) as msgId from groupmessage where groupid in (" + DbManager.makePlaceholders(allGroups.size()) + ")" +
                        " and msgType <100" +
                " and loginUid=? group by groupId",
                newGinfos.toArray(new String[newGinfos.size()]));

        List<RequestMessageBean> pageMsgBeans = new ArrayList<>();
        List<Long> pageGids = new ArrayList<>();
        if (null != cursor) {
            try {
                // Each row becomes a request from that group's newest local msgId, and its gid is
                // noted so groups without rows can be added below.
                while (cursor.moveToNext()) {
                    long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
                    long msgId = cursor.getLong(cursor.getColumnIndex("msgId"));
                    RequestMessageBean pageMsgBean = new RequestMessageBean(groupId, msgId);
                    pageMsgBeans.add(pageMsgBean);
                    pageGids.add(groupId);
                }
            } finally {
                // The cursor is closed in finally even if reading a column throws.
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        // Groups without local messages are requested from msgId 0.
        for (GroupInfo ginfo : allGroups) {
            if (!pageGids.contains(ginfo.getGid())) {
                pageMsgBeans.add(new RequestMessageBean(ginfo.getGid(), 0));
            }
        }
        // Either list is sent through the GroupMemberService that CoreManager returns, rather than
        // by calling this object directly. For groups 11 at msgId 350 and 12 with no rows, the
        // request is [(11, 350), (12, 0)].
        if (pageMsgBeans.size() == 0) {
            CoreManager.getCore(GroupMemberService.class).requestGrpMsgInterval(uid, requestMessageBeen);
        } else {
            CoreManager.getCore(GroupMemberService.class).requestGrpMsgInterval(uid, pageMsgBeans);

        }
    }

    @Override
    public void requestGrpMsgInterval(long uid, List<RequestMessageBean> requestMessageBeen) {
        String url = UriConfig.getGrpMsgIntervalUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(headers)
                .jsonParams(JsonUtils.toJson(requestMessageBeen))
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        Logger2.info(TAG, "getGrpMsgInterval onFailure statusCode:%d, error_msg:%s", statusCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        GroupMessageIntervalApi grpMsgApi = JsonUtils.fromJson(response.toString(), GroupMessageIntervalApi.class);
                        if (grpMsgApi != null) {
                            if (grpMsgApi.getCode() == 0) {
                                List<ResponseMessageBean> rspMsgBeens = grpMsgApi.getData();
                                if (StringUtils.isEmpty(rspMsgBeens)) {
                                    return;
                                }
                                pullGroupMessages(uid, rspMsgBeens);
                            }
                        }
                        Logger2.info(TAG, "pullGrpMsg onSuccess response:%s", response.toString());
                    }
                });

    }

    /**
     * Pulls missing messages for the bounds the server returned. Groups with to greater than from
     * are pulled, and a gap over 500 is trimmed to its newest 500 ids, with the older part kept in
     * the file cache. Messages are saved and merged into the conversation, onLoadGroupMsgSuc is
     * posted, and the new highest ids are uploaded.
     */
    public void pullGroupMessages(long uid, List<ResponseMessageBean> rspMsgBeens) {

        List<ResponseMessageBean> requestMsgBeens = new ArrayList<>();
        List<LocalMessageBean> localMsgBeens = new ArrayList<>();
        //缓存:
        FileCache fileCache = FileCache.get(BasicConfig.INSTANCE.getCacheDir());
        // One timestamp is shared by every unpull entry written in this call.
        long createTime = System.currentTimeMillis();
        for (int i = 0; i < rspMsgBeens.size(); i++) {
            ResponseMessageBean rspMsgBean = rspMsgBeens.get(i);
            // Only groups with to greater than from enter requestMsgBeens and localMsgBeens. Each
            // local bean records to, the highest id this pull will reach.
            if ((rspMsgBean.getTo() - rspMsgBean.getFrom()) > 0) {
                LocalMessageBean localMessageBean = new LocalMessageBean(rspMsgBean.getGroupId(), rspMsgBean.getTo());
                // Trims a long gap. With from 100 and to 900 the gap is 800, so msgId becomes 400.
                // The range 100..400 is cached under "unpull_<uid>_<groupId>" and from becomes
                // 400, so only the newest 500 ids are pulled.
                if ((rspMsgBean.getTo() - rspMsgBean.getFrom()) > 500) {
                    long msgId = rspMsgBean.getTo() - 500;
                    UnpullMessage unpullModel = new UnpullMessage(uid, rspMsgBean.getGroupId(), rspMsgBean.getFrom()
                            , msgId, createTime);
                    StringBuilder sb = new StringBuilder("unpull_");
                    sb.append(uid).append("_").append(rspMsgBean.getGroupId());
                    // The lifetime argument is 60*60*24*7 = 604800, the number of seconds in seven
                    // days. getGroupMessageByRangeMsgId removes the entry when that range is
                    // fetched.
                    fileCache.put(sb.toString(), unpullModel, 60 * 60 * 24 * 7);
                    rspMsgBean.setFrom(msgId);
                }
                requestMsgBeens.add(rspMsgBean);
                localMsgBeens.add(localMessageBean);
            }
        }

        String url = UriConfig.getPullGrpMsgUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        // The body is rspMsgBeens, the full server list with the long entries trimmed in place, so
        // groups with no gap are sent too.
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(headers)
                .jsonParams(JsonUtils.toJson(rspMsgBeens))
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        Logger2.info(TAG, "pullGrpMsg onFailure statusCode:%d, error_msg:%s", statusCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        OfflineMessageApi offlineMessageApi = JsonUtils.fromJson(response.toString(), OfflineMessageApi.class);
                        // A null parse or a non-zero code only logs. Groups whose message list is
                        // empty are skipped.
                        if (offlineMessageApi != null && offlineMessageApi.getCode() == 0) {
                            List<OfflineMessage> offlineMessages = offlineMessageApi.getData();
                            for (OfflineMessage offlineMessage : offlineMessages) {
                                final List<GroupMessage> msgInfos = offlineMessage.getMsgInfos();
                                if (StringUtils.isEmpty(msgInfos)) {
                                    continue;
                                }
                                // Messages are stamped with the login uid and their sender uid
                                // before any save, as in the range fetch.
                                for (GroupMessage groupMessage : msgInfos) {
                                    groupMessage.setLoginUid(uid);
                                    groupMessage.setSenderUid(groupMessage.getUid());
                                }

                                // The first save's result is not checked. Its callback updates the
                                // conversation from the last message in the list and the count,
                                // then saves the same list again. Only when that second save
                                // succeeds are onLoadGroupMsgSuc posted and the ids uploaded.
                                DbManager.saveAllAsync(msgInfos).listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean b) {
                                        final int size = msgInfos.size();
                                        // The last element is used as the group's newest message
                                        // and size as the count added to the conversation. The
                                        // list is known to be non-empty because of the check
                                        // above.
                                        Logger2.warn("pullGrpMsg", "sys group:%d; msg size:%d", msgInfos.get(size - 1).getGroupId(), size);
                                        CoreManager.getCore(IMessageCore.class).updateGroupConversation(uid, msgInfos.get(size - 1), size, true);
                                        DbManager.saveAllAsync(msgInfos).listen(new SaveCallback() {
                                            @Override
                                            public void onFinish(boolean b) {
                                                if (b) {
                                                    CoreManager.getCore(EventPoster.class).post(IImGroupMessageCoreClient.class, "onLoadGroupMsgSuc", msgInfos);
                                                    // The whole localMsgBeens list is uploaded each
                                                    // time, so with three groups pulled it is sent up to
                                                    // three times, once per group whose second save
                                                    // succeeded.
                                                    uploadMsgIds(localMsgBeens);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                        Logger2.info(TAG, "pullGrpMsg onSuccess response:%s", response.toString());
                    }
                });

    }

    /**
     * Posts the given group and msgId pairs as the client's newest known ids. Success and failure
     * are only logged, so callers cannot tell whether the server recorded them.
     */
    public void uploadMsgIds(List<LocalMessageBean> localMessageBees) {
        String url = UriConfig.getSyncMsgIdUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        MyOkHttp.getInstance().postJson()
                .url(url)
                .headers(headers)
                .jsonParams(JsonUtils.toJson(localMessageBees))
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        Logger2.info(TAG, "syncMsgIds onFailure statusCode:%d, error_msg:%s", statusCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        Logger2.info(TAG, "syncMsgIds onSuccess response:%s", response.toString());
                    }
                });

    }

    @Override
    public void reportLatestMsgIds(long uid) {
        List<GroupInfo> allGroups = CoreManager.getCore(GroupInfoService.class).getAllGroups();
        if (StringUtils.isEmpty(allGroups)) {
            return;
        }
        List<String> newGinfos = new ArrayList<>();
        for (GroupInfo ginfo : allGroups) {
            newGinfos.add("" + ginfo.getGid());
        }
        newGinfos.add("" + uid);
        // the last argument binds loginUid, so only the group ids go into the IN list
        Cursor cursor =  Connector.getDatabase().rawQuery("select groupId as groupId," +
                        "max(msgId) as msgId from groupmessage where groupid in (" + DbManager.makePlaceholders(allGroups.size()) + ")" +
                        " and msgType <100" +
                " and loginUid=? group by groupId",
                newGinfos.toArray(new String[newGinfos.size()]));

        // Only groups that have stored messages appear; groups with none are not reported at 0.
        List<LocalMessageBean> localMsgBeens = new ArrayList<>();
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
                    long msgId = cursor.getLong(cursor.getColumnIndex("msgId"));
                    LocalMessageBean localMsgBean = new LocalMessageBean(groupId, msgId);
                    localMsgBeens.add(localMsgBean);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        // An empty result sends nothing rather than an empty list.
        if (localMsgBeens.size() == 0) {
            return;
        }
        uploadMsgIds(localMsgBeens);
    }
}
