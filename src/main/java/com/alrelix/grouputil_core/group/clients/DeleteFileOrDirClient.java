/*
 * Reports the result of deleting a file or directory. The two callbacks form a success and failure
 * pair for one taskId, and defaultClient relays either one to CoreManager.notifyClients under this
 * interface's class, with the arguments in declared order.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface DeleteFileOrDirClient extends ICoreClient {
    /**
     * On success, parentDir is passed along with the deleted item's isFile flag and id.
     */
    void requestDeleteFileOrDirSuc(String taskId,boolean isFile,long id, ResourceDirectory parentDir);
    /**
     * Failure swaps parentDir for errorCode and errorMsg, and taskId still names the task.
     */
    void requestDeleteFileOrDirFail(String taskId,boolean isFile,long id, int errorCode, String errorMsg);

    /**
     * Each method forwards its arguments by method name through CoreManager.notifyClients, so the
     * string must match the interface method exactly.
     */
    DeleteFileOrDirClient defaultClient = new DeleteFileOrDirClient() {
        @Override
        public void requestDeleteFileOrDirSuc(String taskId,boolean isFile, long id,ResourceDirectory parentDir) {
            CoreManager.notifyClients(DeleteFileOrDirClient.class, "requestDeleteFileOrDirSuc",taskId,isFile,id,parentDir);
        }

        @Override
        public void requestDeleteFileOrDirFail(String taskId,boolean isFile, long id, int errorCode, String errorMsg) {
            CoreManager.notifyClients(DeleteFileOrDirClient.class, "requestDeleteFileOrDirFail",taskId,isFile,id,errorCode,errorMsg);
        }
    };
}
