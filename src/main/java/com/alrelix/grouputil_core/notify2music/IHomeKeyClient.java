/*
 * Listener callbacks for the home key and recent-apps key, one each.
 */
package com.alrelix.grouputil_core.notify2music;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 音乐跳转前台
 */

public interface IHomeKeyClient extends ICoreClient{
    void onHomeKeyDown();
    void onRecentKeyDown();

}
