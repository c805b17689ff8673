/*
 * Holds HTML fragments for chat system messages, where each text is wrapped in a colored
 * span-and-font tag pair built from the start and end constants.
 */
package com.alrelix.grouputil.ui.chat.util;

public class MessageHtml {
    /**
     * Static fields initialize in declaration order, so these tag constants must stay above the
     * messages that concatenate them.
     */
    public static String blueTagStart = "<span><font color=\"#20b5ec\">";
    public static String tagEnd = "</font></span>";
    public static String whiteTagStart = "<span><font color=\"#FFFFFF\">";
    public static String whiteTagEnd = "</font></span>";

    /**
     * 群系列
     */
    //创建群成功！
    public static String groupCreatedMessage = whiteTagStart + "创建群成功！" + whiteTagEnd;
    //#邀请好友#
    public static String inviteFriendTitle = blueTagStart + "#邀请好友#" + tagEnd;
    //#分享群#
    public static String shareGroupTitle = blueTagStart + "#分享群#" + tagEnd;

    /**
     * 房间系列
     */
    //创建房间成功！
    public static String roomCreatedMessage = whiteTagStart + "创建房间成功！" + whiteTagEnd;
    //#邀请好友#
    public static String inviteFriendSubtitle = blueTagStart + "#邀请好友#" + tagEnd;
    //#分享房间#
    public static String shareRoomTitle = blueTagStart + "#分享房间#" + tagEnd;

    /**
     * 公共的
     */
    //加入、或
    public static String joinOrText = whiteTagStart + "加入、或" + whiteTagEnd;
    //给大家
    public static String giveToAllText = whiteTagStart + "给大家" + whiteTagEnd;
}
