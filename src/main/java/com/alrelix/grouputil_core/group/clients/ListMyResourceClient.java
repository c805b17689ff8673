/*
 * Reports the result of listing resources for a request numbered seqNo. defaultClient relays each
 * outcome to CoreManager.notifyClients under this interface's class, with the arguments in
 * declared order.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * <pre>
 *     desc   : ListMyResource data callback listener
 * </pre>
 */
public interface ListMyResourceClient extends ICoreClient {

    /**
     * Success hands over the resources as a list of LogicResource for that seqNo.
     */
    void requestListMyResourceSuc(int seqNo, List<LogicResource> resources);

    /**
     * Failure gives errorCode and errorMsg in place of the list.
     */
    void requestListMyResourceFail(int seqNo, int errorCode, String errorMsg);

    /**
     * Forwards by method name through CoreManager.notifyClients; renaming a method without updating
     * its string breaks delivery.
     */
    ListMyResourceClient defaultClient = new ListMyResourceClient() {
        @Override
        public void requestListMyResourceSuc(int seqNo, List<LogicResource> resources) {
            CoreManager.notifyClients(ListMyResourceClient.class, "requestListMyResourceSuc", seqNo,resources);
        }

        @Override
        public void requestListMyResourceFail(int seqNo, int errorCode, String errorMsg) {
            CoreManager.notifyClients(ListMyResourceClient.class, "requestListMyResourceFail", seqNo,errorCode,errorMsg);
        }
    };

}
