/*
 * Reports the outcome of a single resource-info request matched by requestId. defaultClient relays
 * each outcome to CoreManager.notifyClients under this interface's class, with the arguments
 * unchanged and in declared order.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface GetResourceInfoClient extends ICoreClient {
    /**
     * Success hands over the fetched LogicResource for that requestId.
     */
    void requestGetResourceInfoSuc(int requestId, LogicResource resource);

    /**
     * Failure carries a numeric errorCode and an errorMsg instead of a resource.
     */
    void requestGetResourceInfoFail(int requestId, int errorCode, String errorMsg);

    /**
     * Forwards by method name through CoreManager.notifyClients; renaming a method without updating
     * its string breaks delivery.
     */
    GetResourceInfoClient defaultClient = new GetResourceInfoClient() {
        @Override
        public void requestGetResourceInfoSuc(int requestId, LogicResource resource) {
            CoreManager.notifyClients(GetResourceInfoClient.class, "requestGetResourceInfoSuc", requestId, resource);
        }

        @Override
        public void requestGetResourceInfoFail(int requestId, int errorCode, String errorMsg) {
            CoreManager.notifyClients(GetResourceInfoClient.class, "requestGetResourceInfoFail", requestId, errorCode, errorMsg);
        }
    };
}
