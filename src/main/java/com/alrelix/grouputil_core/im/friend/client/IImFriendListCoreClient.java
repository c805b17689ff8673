/*
 * Callback contract for friend-list loads and cached friend reads. Failures carry the judge
 * string, the uids involved, an errno and a message, while cached reads report either a list or a
 * count.
 */
package com.alrelix.grouputil_core.im.friend.client;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IImFriendListCoreClient extends ICoreClient {

    void onFriendListSuc(String judge, List<UserInfo> userInfoList);
    void onFriendListFail(String judge, List<Long> uidList, int errno, String errorMsg);
    void onGetCacheFriendListSuc(List<UserInfo> userInfoList);
    void onGetCacheFriendNumSuc(int num);
    void onLoadFriendSuc();
}
