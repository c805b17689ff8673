/*
 * Declares the callbacks a listener implements to hear how room-video operations end: play or
 * pause, fetching a video link, adding, deleting and querying a room video. It also covers push
 * messages that announce a video added to or removed from a group. Most operations come as a
 * triple: success, an error with a code and message, and a failure with an errno and errmsg.
 */
package com.alrelix.grouputil_core.videoroom;

import com.alrelix.grouputil_core.common.push.BroadcastPushMsg;
import com.alrelix.grouputil_core.videoroom.bean.RoomVideoInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import org.json.JSONObject;

public interface IRoomVideoClient extends ICoreClient {

    /**
     * 暂停或播放 视频成功
     */
    public void onStartPlaySuc();

    /**
     * 暂停或播放 视频出错
     */
    public void onStartPlayError(int code, String msg);

    /**
     * 暂停或播放 视频失败
     */
    public void onStartPlayFail(int errno, String errmsg);

    /**
     * 获取视频链接成功
     */
    public void onGetVideoUrlSuc(JSONObject data);

    /**
     * 获取视频链接出错
     */
    public void onGetVideoUrlError(int code, String msg);

    /**
     * 获取视频链接失败
     */
    public void onGetVideoUrlFail(int errno, String errmsg);

    /**
     * 播放/暂停房间视频
     *
     * @param fid 视频id
     */
    public void onStartPlayRoomVideo(Long fid);

    /**
     * 收到添加视频的消息
     */
    public void onGetAddMsgForRoomVideo(Long gid, BroadcastPushMsg broadcastPushMsg);

    /**
     * 收到删除视频的消息
     */
    public void onGetDelMsgForRoomVideo(Long gid);

    /**
     * 添加房间视频
     */
    public void onAddRoomVideoSuc();

    /**
     * Like the play and link callbacks above, adding a room video reports a problem in one of two
     * forms: a code with a message, or an errno with an errmsg.
     */
    public void onAddRoomVideoError(int code, String msg);

    public void onAddRoomVideoFail(int errno, String errmsg);


    /**
     * 删除房间视频
     */
    public void onDeleteVideoSuc();

    public void onDeleteVideoError(int code, String msg);

    public void onDeleteVideoFail(int errno, String errmsg);

    /**
     * 查询房间视频信息
     */

    public void onQueryInformationForVideoSuc(RoomVideoInfo roomVideoInfo);

    /**
     * The query callbacks follow the same success, error and failure split, and a successful query
     * hands over the whole RoomVideoInfo.
     */
    public void onQueryInformationForVideoError(int code, String msg);

    public void onQueryInformationForVideoFail(int errno, String errmsg);

}
