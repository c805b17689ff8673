/*
 * Reports the result of a latest-resource request tagged by taskId. defaultClient relays each
 * outcome by method name to CoreManager.notifyClients under this interface's class.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface LatestGroupResourceClient extends ICoreClient {

    /**
     * Success hands over one GroupResource, with an int index alongside taskId.
     */
    void requestLatestGroupResourceSuc(String taskId, GroupResource groupResource, int index);

    /**
     * Failure carries an int lastLoadTime after result and errorMsg, a field that the success
     * callback does not carry.
     */
    void requestLatestGroupResourceFail(String taskId, int result, String errorMsg, int lastLoadTime);

    /**
     * Forwards by method name through CoreManager.notifyClients; the argument order must follow the
     * signature.
     */
    LatestGroupResourceClient defaultClient = new LatestGroupResourceClient() {
        @Override
        public void requestLatestGroupResourceSuc(String taskId, GroupResource groupResource, int index) {
            CoreManager.notifyClients(LatestGroupResourceClient.class, "requestLatestGroupResourceSuc", taskId, groupResource, index);
        }

        @Override
        public void requestLatestGroupResourceFail(String taskId, int result, String errorMsg, int lastLoadTime) {
            CoreManager.notifyClients(LatestGroupResourceClient.class, "requestLatestGroupResourceFail", taskId, result, errorMsg, lastLoadTime);
        }
    };

}
