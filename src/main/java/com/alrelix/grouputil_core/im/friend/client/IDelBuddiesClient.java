/*
 * Callback contract for a buddy-deletion request, with a shared INSTANCE whose methods forward
 * each call to CoreManager.notifyClients for this interface. Each forwarded call passes the method
 * name as a string, followed by its arguments.
 */
package com.alrelix.grouputil_core.im.friend.client;

import com.alrelix.grouputil_core.im.bean.DelBidsBean;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

public interface IDelBuddiesClient extends ICoreClient {

    /**
     * Code that produces a deletion result can call INSTANCE instead of finding clients itself.
     * The string literals repeat the method names, so renaming a method also means changing its
     * string.
     */
    IDelBuddiesClient INSTANCE = new IDelBuddiesClient() {
        @Override
        public void requestDelBuddiesSuc(DelBidsBean delBidsBean) {
            CoreManager.notifyClients(IDelBuddiesClient.class,"requestDelBuddiesSuc",delBidsBean);

        }

        @Override
        public void requestDelBuddiesFail(int errno, String errorMsg) {
            CoreManager.notifyClients(IDelBuddiesClient.class,"requestDelBuddiesFail",errno,errorMsg);
        }
    };

    void requestDelBuddiesSuc(DelBidsBean delBidsBean);

    void requestDelBuddiesFail(int errno, String errorMsg);
}
