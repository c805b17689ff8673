/*
 * Notifies registered clients that the count of not-yet-uploaded items changed; PROXY forwards the
 * call to CoreManager.notifyClients under this interface and the method name.
 */
package com.alrelix.grouputil_core.file.upload.client;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface INonUploadedNumClient extends ICoreClient {

    INonUploadedNumClient PROXY = new INonUploadedNumClient() {

        @Override
        public void onNonUploadedNumChanged() {
            dispatch("onNonUploadedNumChanged");
        }

        // Called here with no extra arguments, so args is an empty array.
        void dispatch(String method, Object... args) {
            CoreManager.notifyClients(INonUploadedNumClient.class, method, args);
        }
    };

    void onNonUploadedNumChanged();

}
