/*
 * Reports the outcome of a group resource listing request tagged by taskId. defaultClient relays
 * each outcome by method name to CoreManager.notifyClients under this interface's class.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface ListGroupResourcesClient extends ICoreClient {

    /**
     * Success passes the ListGroupResources result followed by two int codes, resType and chgType,
     * in that order.
     */
    void requestListGroupResourcesSuc(String taskId, ListGroupResources groupResources, int resType, int chgType);

    /**
     * Failure carries result and errorMsg but neither resType nor chgType.
     */
    void requestListGroupResourcesFail(String taskId, int result, String errorMsg);

    /**
     * Forwards by method name through CoreManager.notifyClients; the string and argument order must
     * match the declared methods.
     */
    ListGroupResourcesClient defaultClient = new ListGroupResourcesClient() {
        @Override
        public void requestListGroupResourcesSuc(String taskId, ListGroupResources groupResources, int resType, int chgType) {
            CoreManager.notifyClients(ListGroupResourcesClient.class, "requestListGroupResourcesSuc", taskId, groupResources, resType, chgType);
        }

        @Override
        public void requestListGroupResourcesFail(String taskId, int result, String errorMsg) {
            CoreManager.notifyClients(ListGroupResourcesClient.class, "requestListGroupResourcesFail", taskId, result, errorMsg);
        }
    };

}
