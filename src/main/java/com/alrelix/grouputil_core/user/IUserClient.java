/*
 * Declares the callbacks that user lookups report to, plus a shared INSTANCE whose every method
 * forwards its arguments to all registered IUserClient listeners through
 * CoreManager.notifyClients, using the method's own name as the action string. Code that has a
 * result calls INSTANCE, and listeners implement the interface.
 */
package com.alrelix.grouputil_core.user;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.LinkedHashMap;

public interface IUserClient extends ICoreClient {


    IUserClient INSTANCE = new IUserClient() {

        @Override
        public void onRequestDetailUserInfo(UserInfo userInfo) {
            this.dispatch("onRequestDetailUserInfo", userInfo);
        }

        @Override
        public void onRequestDetailUserInfoError() {
            this.dispatch("onRequestDetailUserInfoError");
        }

        @Override
        public void requestUserInfoMapByUidListSuc(int requestId, LinkedHashMap<Long, UserInfo> userInfoMap) {
            this.dispatch("requestUserInfoMapByUidListSuc", requestId, userInfoMap);
        }

        @Override
        public void requestUserInfoMapByUidListFail(int requestId) {
            this.dispatch("requestUserInfoMapByUidListFail", requestId);
        }

        @Override
        public void onReqUserInfoByUidResult(boolean ok, String reqId, UserInfo info, String errMsg) {
            this.dispatch("onReqUserInfoByUidResult", ok, reqId, info, errMsg);
        }


        private void dispatch(String actionName, Object... objs) {
            CoreManager.notifyClients(IUserClient.class, actionName, objs);
        }
    };

    void onRequestDetailUserInfo(UserInfo userInfo);

    void onRequestDetailUserInfoError();

    void requestUserInfoMapByUidListSuc(int requestId, LinkedHashMap<Long, UserInfo> userInfoMap);

    void requestUserInfoMapByUidListFail(int requestId);

    /**
     * requestUserInfo passes its source string as reqId here: ok true with an empty errMsg on
     * success, or ok false with a new empty UserInfo and the error message on failure.
     */
    void onReqUserInfoByUidResult(boolean ok, String reqId, UserInfo info, String errMsg);
}
