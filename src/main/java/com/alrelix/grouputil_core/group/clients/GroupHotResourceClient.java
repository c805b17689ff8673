package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * Callbacks for loading a group's hot resources, matched to the caller by taskId.
 */
public interface GroupHotResourceClient extends ICoreClient {

    // Define the success callback
    void requestGroupHotResourceSuc(String taskId, ListGroupResources groupResources, int index);

    // Define the failure callback
    void requestGroupHotResourceFail(String taskId, int result, String errorMsg);

    // Provide a default implementation of the client interface
    GroupHotResourceClient defaultClient = new GroupHotResourceClient() {
        // Define the success callback
        @Override
        public void requestGroupHotResourceSuc(String taskId, ListGroupResources groupResources, int index) {
            CoreManager.notifyClients(GroupHotResourceClient.class, "requestGroupHotResourceSuc", taskId, groupResources, index);
        }

        // Define the failure callback
        @Override
        public void requestGroupHotResourceFail(String taskId, int result, String errorMsg) {
            CoreManager.notifyClients(GroupHotResourceClient.class, "requestGroupHotResourceFail", taskId, result, errorMsg);
        }
    };
}
