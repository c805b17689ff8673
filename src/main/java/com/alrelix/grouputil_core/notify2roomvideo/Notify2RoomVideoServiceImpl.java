package com.alrelix.grouputil_core.notify2roomvideo;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

/**
 * 视频播放
 */
public class Notify2RoomVideoServiceImpl extends BaseCoreClient implements  Notify2RoomVideoService {

}
