/*
 * Core client callback interface with one method that tells implementers to close a service.
 */
package com.alrelix.grouputil_core;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface FloatViewClient extends ICoreClient {

        void closeService();
}
