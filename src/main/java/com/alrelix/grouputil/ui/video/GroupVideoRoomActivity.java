package com.alrelix.grouputil.ui.video;

import com.alrelix.grouputil.ui.video.base.RoomVideoAbsBaseChatActivity;

/**
 *  房间聊天界面
 */
public class GroupVideoRoomActivity extends RoomVideoAbsBaseChatActivity {

}
