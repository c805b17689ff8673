/*
 * Declares a core client callback asking the implementer to close itself.
 */
package com.alrelix.grouputil.component.client;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IFinishClient extends ICoreClient {
    void finishMe();
}
