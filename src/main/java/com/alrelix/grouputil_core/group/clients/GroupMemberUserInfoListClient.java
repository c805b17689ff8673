/*
 * Reports the result of a group member info request by requestId, pairing member entries with
 * their user details. defaultClient relays each outcome to CoreManager.notifyClients under this
 * interface's class.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.LinkedHashMap;
import java.util.List;

public interface GroupMemberUserInfoListClient extends ICoreClient {

    /**
     * userGroupList holds the member entries and usersInfoMap holds their UserInfo under Long
     * keys; LinkedHashMap keeps insertion order for listeners that iterate it.
     */
    void requestGroupMemberUserInfoListSuc(int requestId, List<UserGroup> userGroupList, LinkedHashMap<Long, UserInfo> usersInfoMap);
    /**
     * Failure carries errorCode and errorMsg with the same requestId.
     */
    void requestGroupMemberUserInfoListFail(int requestId, int errorCode, String errorMsg);

    /**
     * Forwards by method name through CoreManager.notifyClients; the string and argument order must
     * match the declared methods.
     */
    GroupMemberUserInfoListClient defaultClient = new GroupMemberUserInfoListClient() {
        @Override
        public void requestGroupMemberUserInfoListSuc(int requestId, List<UserGroup> userGroupList, LinkedHashMap<Long, UserInfo> usersInfoMap) {
            CoreManager.notifyClients(GroupMemberUserInfoListClient.class, "requestGroupMemberUserInfoListSuc", requestId, userGroupList, usersInfoMap);
        }

        @Override
        public void requestGroupMemberUserInfoListFail(int requestId, int errorCode, String errorMsg) {
            CoreManager.notifyClients(GroupMemberUserInfoListClient.class, "requestGroupMemberUserInfoListFail", requestId, errorCode, errorMsg);
        }
    };
}
