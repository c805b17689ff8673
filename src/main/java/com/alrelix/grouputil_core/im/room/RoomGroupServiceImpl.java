/*
 * Implements the group operations by combining a server lookup with locally held group data,
 * answering through client callbacks rather than return values, except in getGroup. joinGroupChat
 * checks the group on the server, then checks membership through UserGroupService, and reports to
 * IImGroupShareCoreClient or, on failure, to IImGroupCoreClient.defaultClient. shareGroup builds
 * its Group with getGroup and hands it to listeners.
 */
package com.alrelix.grouputil_core.im.room;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.UserGroupService;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.bean.Group;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.room.clients.IImGroupShareCoreClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class RoomGroupServiceImpl extends BaseCoreClient implements RoomGroupService {
    /**
     * Obtained once when the service is created; getGroup reads group info and member count from
     * it.
     */
    private GroupMemberService groupManager = CoreManager.getCore(GroupMemberService.class);

    @Override
    public void joinGroupChat(final int requestId, final long groupId, final long userId) {
        // Ids of zero or below are rejected before any request is sent, and code -1 is reported
        // with the caller's requestId.
        if(groupId <= 0) {
            IImGroupCoreClient.defaultClient.requestGroupInfoFail(requestId, -1);
        }else {
            String url = UriConfig.getGroupInfoUrl();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            Map<String, Object> param = new HashMap<>();
            param.put("gid", groupId);
            MyOkHttp.getInstance().post().url(url).headers(headers).jsonParams(JsonUtils.toJson(param)).tag(this)
                    .enqueue(new TypedResponseCallback<GroupInfo>(new TypeToken<CommonResponse<GroupInfo>>() {
                    }) {
                        @Override
                        public void onSuccess(GroupInfo responseInfo) {
                            Logger2.log(this, "onClickGroup:" + responseInfo);
                            // A returned owner uid above zero is taken to mean the group exists;
                            // membership is then read locally, not from the response.
                            if (responseInfo.getUid() > 0) {
                                boolean isUserInGroup = CoreManager.getCore(UserGroupService.class).isUserInGroup(groupId, userId);
                                notifyClient(IImGroupShareCoreClient.class, "onJoinGroupChat", requestId, groupId, isUserInGroup);

                            } else {
                                //群不存在
                                IImGroupCoreClient.defaultClient.requestGroupInfoFail(requestId, -101);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Logger2.log(this, "onFailRevData:" + msg + " code:" + code);
                            // Network or server errors pass their own code through, so callers can
                            // tell them apart from -1 (bad id) and -101 (missing group).
                            IImGroupCoreClient.defaultClient.requestGroupInfoFail(requestId, code);
                        }
                    });
        }
    }

    @Override
    public Group getGroup(long groupId) {
        // Fields are copied from the stored GroupInfo: the owner comes from its uid and the name
        // from grp_name, while the id is the argument itself.
        GroupInfo myGroup = groupManager.getGroupInfo(groupId);
        int memberCount = groupManager.getMemberCount(groupId);
        Group group = new Group();
        group.setDesc(myGroup.getDesc());
        group.setGroupId(groupId);
        group.setLogo(myGroup.getLogo());
        group.setMemberCount(memberCount);
        group.setOwner(myGroup.getUid());
        group.setName(myGroup.getGrp_name());
        return group;
    }

    /**
     * 分享群组信息
     */
    @Override
    public void shareGroup(long groupId, int shareType) {
        Group group = getGroup(groupId);
        // Share type 1 maps to chat type 1 and 2 maps to chat type 0; any other value leaves the
        // chat type at Group's default, and the raw shareType is still passed to listeners.
        if (shareType == 1) {
            group.setChatType(1);
        }else if (shareType == 2){
            group.setChatType(0);
        }
        if (group != null) {
            notifyClient(IImGroupShareCoreClient.class, "chooseShareGroup", group, shareType);
        }
    }
}
