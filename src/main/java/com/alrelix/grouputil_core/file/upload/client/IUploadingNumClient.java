/*
 * Notifies registered clients of the new number of uploading items; PROXY wraps the call into
 * CoreManager.notifyClients with this interface and the method name.
 */
package com.alrelix.grouputil_core.file.upload.client;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IUploadingNumClient extends ICoreClient {

    IUploadingNumClient PROXY = new IUploadingNumClient() {
        @Override
        public void onUploadingNumChanged(int num) {
            // num is autoboxed to Integer as the single element of the varargs array.
            dispatch("onUploadingNumChanged", num);
        }

        void dispatch(String method, Object... args) {
            CoreManager.notifyClients(IUploadingNumClient.class, method, args);
        }
    };

    void onUploadingNumChanged(int num);

}
