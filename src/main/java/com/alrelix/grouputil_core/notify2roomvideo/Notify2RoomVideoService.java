package com.alrelix.grouputil_core.notify2roomvideo;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * 视频播放
 */
public interface Notify2RoomVideoService extends CoreModule {

}
