/*
 * Core client callback interface that is told of app visibility changes through a single boolean
 * flag.
 */
package com.alrelix.grouputil_core;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IAppClient extends ICoreClient {

    public void onAppVisibleChange(boolean isFrontGround);
}
