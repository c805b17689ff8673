/*
 * Client interface for being told how many downloads are running. DEFAULT turns a call into a
 * CoreManager broadcast.
 */
package com.alrelix.grouputil_core.file.download.client;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IDownloadingNumClient extends ICoreClient {

    IDownloadingNumClient DEFAULT = new IDownloadingNumClient() {
        @Override
        public void onDownloadingNumChanged(int downloadingSize) {
            callClient("onDownloadingNumChanged", downloadingSize);
        }

        // Forwards the method name and arguments to CoreManager.notifyClients, keyed by
        // IDownloadingNumClient, so callers only need DEFAULT and not the set of receivers.
        void callClient(String mn, Object... args) {
            CoreManager.notifyClients(IDownloadingNumClient.class, mn, args);
        }
    };

    void onDownloadingNumChanged(int downloadingSize);
}
