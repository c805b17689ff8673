package com.alrelix.grouputil_core.videoroom.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 房间里已准备好的视频, part of RoomVideoInfo; no caller reads its fields yet.
 */
@DontProguardClass
public class RoomVideoReadyVideoInfo implements Serializable {
}
