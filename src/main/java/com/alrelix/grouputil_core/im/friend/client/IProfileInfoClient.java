/*
 * Callback contract for profile lookup and friendship operations, each as a success and failure
 * pair. Relation and add results arrive as raw JSONObject, and every failure carries only a
 * message string.
 */
package com.alrelix.grouputil_core.im.friend.client;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import org.json.JSONObject;

public interface IProfileInfoClient extends ICoreClient {

    void onGetUserInfoSuc(UserInfo userInfo);
    void onGetUserInfoFail(String msg);
    void onQueryFriendRelationSuc(JSONObject friendInfo);
    void onQueryFriendRelationFail(String msg);
    void onAddFriendSuc(JSONObject friendInfo);
    void onAddFriendFail(String msg);
    void onDelFriendSuc();
    void onDelFriendFail(String msg);
}
