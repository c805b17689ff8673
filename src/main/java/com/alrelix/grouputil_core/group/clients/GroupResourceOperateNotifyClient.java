package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * Announces that a move operation finished, identified by operateId, with its outcome.
 */
public interface GroupResourceOperateNotifyClient extends ICoreClient {

    /**
     * Notify the move operate completed.
     *
     * @param operateId the operate id
     * @param success whether the move operate is successful
     */
    void notifyMoveOperateCompleted(int operateId, boolean success);

    /**
     * The default GroupResourceOperateNotifyClient.
     */
    GroupResourceOperateNotifyClient defaultClient = new GroupResourceOperateNotifyClient() {

        @Override
        public void notifyMoveOperateCompleted(int operateId, boolean success) {
            CoreManager.notifyClients(GroupResourceOperateNotifyClient.class, "notifyMoveOperateCompleted", operateId, success);
        }
    };
}
