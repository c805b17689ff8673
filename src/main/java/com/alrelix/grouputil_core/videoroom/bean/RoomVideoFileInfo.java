package com.alrelix.grouputil_core.videoroom.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 房间视频的文件信息, part of RoomVideoInfo; no caller reads its fields yet.
 */
@DontProguardClass
public class RoomVideoFileInfo implements Serializable {
}
