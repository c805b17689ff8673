package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Body of a video seed message (MSG_TYPE_VIDEO_SEED); the chat shows it as a plain seed bubble.
 */
@DontProguardClass
public class VideoSeedInfo extends BaseInfo {
}
