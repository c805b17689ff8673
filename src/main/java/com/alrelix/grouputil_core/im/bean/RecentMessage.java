/*
 * Models one entry of the recent conversations list, identified by whichever of friendUid, roomId,
 * groupId or sysId is set. It carries display strings, an unread count, send state, pin and mute
 * flags, and summary fields for uploaded files. It extends DbManager typed to itself, and the
 * LitePal @Column(ignore = true) annotation leaves saveOrUpdate out of the stored table.
 * getTargetId resolves the positive id by a fixed priority, and the integer constants give the
 * codes for chatType, sendState, fileType and sysType.
 */
package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

import org.litepal.annotation.Column;

@DontProguardClass
public class RecentMessage extends DbManager<RecentMessage> implements Serializable {

    /**
     * Same numbers as Message's MSG_SEND_STATE codes (1 success, 2 fail, 3 sending), but declared
     * separately.
     */
    public static final int SEND_SUCCEED = 1;
    public static final int SEND_FAILD = 2;
    public static final int SEND_ING = 3;

    /**
     * These chatType codes differ from Message's: group is 1 in both classes, but single chat is 2
     * here and 0 in Message.
     */
    public static final int CHAT_ROOM = 0;
    public static final int CHAT_GROUP = 1;
    public static final int CHAT_SINGLE = 2;
    public static final int CHAT_SYS = 3;
    public static final int CHAT_OFFICAL = 4;

    /**
     * These fileType codes do not line up with the TYPE_EXT values below; for example, an image is
     * 4 here, but TYPE_EXT_PHOTO is 3.
     */
    public static final int FILE_VIDEO = 1;
    public static final int FILE_BT = 2;
    public static final int FILE_TXT = 3;
    public static final int FILE_IMG = 4;
    public static final int FILE_MUSIC = 5;

    public static final int SYS_FRIEND = 0;
    public static final int SYS_GROUP = 1;

    /**
     * Same value as Message.MSG_TYPE_SYS_ID.
     */
    public static final int SYS_ID = 65532;
    // 表名
    public static final String TABLE_NAME = "recentmessage";
    /**
     * Spelled exactly like the showContent field, so renaming that field requires changing this
     * string too.
     */
    public static final String COLUMN_SHOWCONTENT = "showContent";

    public static int TYPE_EXT_VIDEO = 1;
    public static int TYPE_EXT_BOOK = 2;
    public static int TYPE_EXT_PHOTO = 3;
    public static int TYPE_EXT_MUSIC = 4;
    public static int TYPE_EXT_BT = 5;
    public static int TYPE_EXT_DOC = 6;

    /**
     * Excluded from the table by LitePal, but still written by Java serialization because the
     * field is not marked transient.
     */
    @Column(ignore = true)
    private boolean saveOrUpdate = false;

    private long id;
    private long friendUid;// 好友Id
    private long roomId;// 房间Id
    private long groupId;// 群组Id

    private long sysId;// 系统Id
    private int sysType;// 0: 好友Id, 1 : 群组Id
    private boolean isTop;// 是否置顶
    private boolean disturbing;// 是否处于免打扰状态

    private long loginUid;
    private int chatType;//群/私聊

    private String showTitle;
    private String showContent;
    private String showTime;
    private String showLogo;

    private int unReadNum;// 未读消息数
    private int sendState;// 发送状态

    private long uploaderUid;//上传人Uid
    private String uploaderAvatar;//上传人头像
    private String uploaderNick;//上传人昵称

    private long fileUpdateTime;//文件更新时间
    private int fileType;
    private long fileNum;//上传文件个数

    private int currentAction;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSaveOrUpdate() {
        return saveOrUpdate;
    }

    public void setSaveOrUpdate(boolean saveOrUpdate) {
        this.saveOrUpdate = saveOrUpdate;
    }

    /**
     * Returns the first positive id in the order friendUid, roomId, groupId, sysId, or 0 if none
     * is positive. For example, friendUid 0, roomId 0, groupId 42 and sysId 65532 give 42, so a
     * lower-priority id stays hidden while a higher one is positive.
     */
    public long getTargetId() {
        // Negative ids count as unset: a sysId of -5 with the other ids unset yields 0, not -5.
        return friendUid <= 0 ? (roomId <= 0 ? (groupId <= 0 ? (sysId <= 0 ? 0 : sysId) : groupId) : roomId) : friendUid;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(long friendUid) {
        this.friendUid = friendUid;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getFileNum() {
        return fileNum;
    }

    public void setFileNum(long fileNum) {
        this.fileNum = fileNum;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFileUpdateTime() {
        return fileUpdateTime;
    }

    public void setFileUpdateTime(long fileUpdateTime) {
        this.fileUpdateTime = fileUpdateTime;
    }

    public String getUploaderNick() {
        return uploaderNick;
    }

    public void setUploaderNick(String uploaderNick) {
        this.uploaderNick = uploaderNick;
    }

    public String getUploaderAvatar() {
        return uploaderAvatar;
    }

    public void setUploaderAvatar(String uploaderAvatar) {
        this.uploaderAvatar = uploaderAvatar;
    }

    public long getUploaderUid() {
        return uploaderUid;
    }

    public void setUploaderUid(long uploaderUid) {
        this.uploaderUid = uploaderUid;
    }

    public String getShowLogo() {
        return showLogo;
    }

    public void setShowLogo(String showLogo) {
        this.showLogo = showLogo;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public long getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(long loginUid) {
        this.loginUid = loginUid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(int currentAction) {
        this.currentAction = currentAction;
    }

    public long getSysId() {
        return sysId;
    }

    public void setSysId(long sysId) {
        this.sysId = sysId;
    }

    public int getSysType() {
        return sysType;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public boolean isDisturbing() {
        return disturbing;
    }

    public void setDisturbing(boolean disturbing) {
        this.disturbing = disturbing;
    }

    /**
     * The field isTop is exposed as the bean property top through isTop and setTop.
     */
    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
