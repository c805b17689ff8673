package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * <pre>
 *     desc   : handle 'share resource to group' logic callback
 * </pre>
 */
public interface ShareResToGroupClient extends ICoreClient {

    /**
     * Callbacks for sharing a resource to a group, matched to the caller by seqNo.
     */
    void requestShareResToGroupSuc(int seqNo, LogicResource resource);

    void requestShareResToGroupFail(int seqNo, int errorCode, String errorMsg);

    /**
     * Forwards by method name through CoreManager.notifyClients; the string and argument order must
     * match the declared methods.
     */
    ShareResToGroupClient defaultClient = new ShareResToGroupClient() {
        @Override
        public void requestShareResToGroupSuc(int seqNo, LogicResource resource) {
            CoreManager.notifyClients(ShareResToGroupClient.class, "requestShareResToGroupSuc", seqNo,resource);
        }

        @Override
        public void requestShareResToGroupFail(int seqNo, int errorCode, String errorMsg) {
            CoreManager.notifyClients(ShareResToGroupClient.class, "requestShareResToGroupFail", seqNo,errorCode,errorMsg);
        }
    };
}
