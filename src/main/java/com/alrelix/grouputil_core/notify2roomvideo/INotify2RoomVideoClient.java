/*
 * Listener callbacks for video buffering start and stop, playback error and playback end; none
 * take arguments.
 */
package com.alrelix.grouputil_core.notify2roomvideo;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 视频消息通知
 */
public interface INotify2RoomVideoClient extends ICoreClient {

    void onRoomVideoBuffering();
    void onRoomVideoBufferStop();
    //视频播放报错
    void onRoomVideoError();
    //视频播放结束
    void onRoomVideoEnd();


}
