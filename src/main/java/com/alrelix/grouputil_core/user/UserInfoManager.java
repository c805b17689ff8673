/*
 * Declares the user-profile module: synchronous lookups across memory, the local store and the
 * network, asynchronous requests that report through listener interfaces, and cache upkeep.
 * UserInfoManagerImpl shows which calls block and which return null while a request is still in
 * flight.
 */
package com.alrelix.grouputil_core.user;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.LinkedHashMap;
import java.util.List;

import org.litepal.crud.callback.FindCallback;

public interface UserInfoManager extends CoreModule {


    /**
     * 获取buser信息
     */
    UserInfo getUserInfo(long uid);

    /**
     * With skipCache true only a network refresh is started.
     */
    UserInfo getUserInfoCached(long uid, boolean skipCache);

    void refreshMembers();

    /**
     * 异步获取buser
     */
    void findUserInfo(long uid, FindCallback callback, boolean toastError);


    void requestUserInfo(String source, long uid);


    /**
     * 申请备注、好友信息
     */
    void requestFriendInfoList(String requestId, List<Long> uids);

    /**
     * 加入缓存
     */
    void putUserInfo(long uid, UserInfo info);

    /**
     * 从缓存中获取user
     */
    UserInfo getCachedUserInfo(long uid);

    /**
     * 填充user
     */
    LinkedHashMap<Long, UserInfo> fillUserInfoMap(List<Long> uidList, LinkedHashMap<Long, UserInfo> userInfoMap) throws Exception;


    /**
     * Returns at once, and the result arrives through IUserClient requestUserInfoMapByUidListSuc
     * or requestUserInfoMapByUidListFail carrying the same requestId.
     */
    void requestUserInfoMapByUidList(int requestId, List<Long> uidList, LinkedHashMap<Long, UserInfo> userInfoMap);

    /**
     * 获取user 集合
     */
    LinkedHashMap<Long, UserInfo> getUserInfoMap(List<Long> uidList);

    UserInfo getLoginUser();

    /**
     * 刷新群成员
     */
    void refreshGroupMembers();

    /**
     * Fetches the login profile together with its group list; only the reg, login and TYPE_ACCOUNT
     * sources get listener callbacks.
     */
    void requestLoginUserInfo(String source, long uid);

    void requestDetailUserInfo(long uid);

    /**
     * 清空用户缓存
     */
    void release();
}
