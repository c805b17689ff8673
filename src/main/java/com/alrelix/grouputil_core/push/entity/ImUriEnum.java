/*
 * Catalogues the kinds of push message, each constant pairing a string code with a readable
 * Chinese label. Codes run from "1" to "33" for friend, group, room, chat and account notices,
 * then jump to "1001" to "1003" for synchronized watching and official pushes. Each code appears
 * once. This type has no method that maps a code back to its constant.
 */
package com.alrelix.grouputil_core.push.entity;

public enum ImUriEnum {
    /**
     * 请求加好友
     */
    ADD_BUDDY("1", "请求加好友"),
    /**
     * 好友列表变化
     */
    BUDDY_CHANGE("2", "好友列表变化"),
    /**
     * 群列表变化
     */
    GRP_LIST_CHANGE("3", "群列表变化"),
    /**
     * 群成员变化
     */
    GRP_MEMBER_CHANGE("4", "群成员变化"),
    /**
     * 群邀请通知
     */
    INVITE_JOIN_GRP("5", "群邀请通知"),
    /**
     * 申请入群，通知管理员验证
     */
    JOIN_GRP_CHECK("6", "申请入群，通知管理员验证"),
    /**
     * 单聊
     */
    IM_CHAT("7", "单聊"),
    /**
     * 群聊
     */
    GRP_CHAT("8", "群聊"),
    /**
     * 房间成员变化
     */
    ROOM_MEMBER_CHANGE("9", "房间成员变化"),
    /**
     * 房间解散
     */
    ROOM_DISBAND("10", "房间解散"),
    /**
     * 房间聊天信息
     */
    RoomChat("11", "房间聊天信息"),
    /**
     * 邀请进房间
     */
    InviteJoinRoom("12", "邀请进房间"),
    /**
     * 解散群通知
     */
    GrpDisbanded("13", "解散群通知"),
    /**
     * 转让群通知
     */
    GrpTransfer("14", "转让群通知"),
    /**
     * 举报群通知
     */
    GrpReport("15", "举报群通知"),
    /**
     * 设置群管理员通知
     */
    GRP_ADD_MANAGERS("16", "设置群管理员通知"),
    /**
     * 取消群管理员通知
     */
    GRP_DEL_MANAGERS("17", "取消群管理员通知"),
    /**
     * 群管理员踢人通知
     */
    GRP_KICKING_MEMBERS("18", "群管理员踢人通知"),
    /**
     * 删除好友
     */
    DELETE_FRIEND("19", "删除好友"),
    /**
     * 成为房间房主
     */
    ROOM_NEW_OWNER("20", "成为房间房主"),
    /**
     * 通知已经进入房间
     */
    ROOM_JOIN_NOTIFY("21", "通知已经进入房间"),
    /**
     * 管理员同意群邀请通知
     */
    AGREE_INVITE_JOIN_GRP("22", "管理员同意群邀请通知"),
    /**
     * 管理员拒绝同意群邀请通知
     */
    DISAGREE_INVITE_JOIN_GRP("23", "管理员拒绝同意群邀请通知"),
    /**
     * 管理员同意申请入群通知
     */
    AGREE_JOIN_GRP_CHECK("24", "管理员同意申请入群通知"),
    /**
     * 管理员拒绝申请入群通知
     */
    DISAGREE_JOIN_GRP_CHECK("25", "管理员拒绝申请入群通知"),
    /**
     * 成员退出群,管理员/群主收到的通知
     */
    GRP_QUIT("26", "成员退出群,管理员/群主收到的通知"),
    /**
     * 拒绝了你的好友请求
     */
    DISAGREE_ADDBUDDY("27", "拒绝了你的好友请求"),
    /**
     * 无密码/验证入群，管理员收到的成员入群通知
     */
    JOIN_GRP_NO_CHECK("28", "无密码/验证入群，管理员收到的成员入群通知"),
    /**
     * 一键成群的被拉进群的通知
     */
    CREATE_GRP_FROM_ROOM("29", "一键成群的被拉进群的通知"),
    /**
     * 房间过期解散
     */
    OVERDUE_ROOM("30", "房间过期解散"),
    /**
     * 账号在其他地方登录
     */
    FORCE_LOG_OFF("31", "账号在其他地方登录"),
    /**
     * 群创建成功
     */
    CREATE_GRP("32", "群创建成功"),
    /**
     * 房间创建成功
     */
    CREATE_ROOM("33", "房间创建成功"),
    /**
     * 同步看
     */
    SYN_WATCH("1001", "同步看"),
    /**
     * 官方活动
     */
    ACTIVITY_PUSH("1002", "官方活动"),
    /**
     * 官方小秘书，广告管理，bt转码状态通知
     */
    OFFICIAL_PUSH("1003", "官方小秘书，广告管理，bt转码状态通知");
    /**
     * The constructor sets the code and label from each constant's arguments, but they are not
     * final, so the setters below can replace them.
     */
    private String uri;
    private String name;


    public String getUri() {
        return uri;
    }

    /**
     * Each enum constant is one instance shared by the whole process, so a new code set here
     * changes what getUri() returns for every holder of this constant.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    /**
     * Follows the same shared-instance rule as setUri: the new label replaces the one from the
     * constant list for all later callers.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Runs once per constant, in declaration order, when the type is first initialized; for
     * example, ADD_BUDDY gets uri "1" and name "请求加好友".
     */
    ImUriEnum(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }
}
