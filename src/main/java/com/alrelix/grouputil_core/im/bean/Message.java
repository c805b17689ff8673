/*
 * Models one chat message, holding its text or JSON body, type code, sender details, read and send
 * states and timestamp as mutable fields, and extends DbManager typed to itself. Integer constants
 * give the codes stored in msgType, chatType, readState and sendState. transContent turns msgBody
 * into a typed object according to msgType through JsonUtils. getSeqId supplies a random hex
 * string whenever no seqId has been set.
 */
package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.utils.RandomHexUtils;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DontProguardClass;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.Serializable;

@DontProguardClass
public class Message extends DbManager<Message> implements Serializable {

    /**
     * Values for msgType: transContent maps codes 1 to 8 onto parsed classes, while 0 (text)
     * matches no branch and yields null.
     */
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_PHOTO = 1;
    public static final int MSG_TYPE_VOICE = 2;
    public static final int MSG_TYPE_E_BOOK = 3;
    public static final int MSG_TYPE_VIDEO = 4;
    public static final int MSG_TYPE_VIDEO_SEED = 5;
    public static final int MSG_TYPE_ROOM = 6;
    public static final int MSG_TYPE_GROUP = 7;
    public static final int MSG_TYPE_DYNAMIC_VIDEO = 8;

    /**
     * Unlike the constants around them, these are non-final statics and can be reassigned at
     * runtime; RecentMessage declares its own independent copies with the same values.
     */
    public static int TYPE_EXT_VIDEO = 1;
    public static int TYPE_EXT_BOOK = 2;
    public static int TYPE_EXT_PHOTO = 3;
    public static int TYPE_EXT_MUSIC = 4;
    public static int TYPE_EXT_BT = 5;
    public static int TYPE_EXT_DOC = 6;

    /**
     * Group chat and sent single message share the value 1, and received single message and single
     * chat share 0, so a bare number means nothing without knowing which field holds it.
     */
    public static final int MSG_GROUP_CHAT = 1;
    public static final int MSG_SINGLE_SEND_CHAT = 1;

    public static final int MSG_SINGLE_RECEIVE_CHAT = 0;
    public static final int MSG_SINGLE_CHAT = 0;

    public static final int MSG_READ_STATE_UNREAD = 0;
    public static final int MSG_READ_STATE_READ = 1;

    /**
     * Send state codes start at 1, so a freshly built Message has sendState 0, which matches none
     * of them.
     */
    public static final int MSG_SEND_STATE_SUCCESS = 1;
    public static final int MSG_SEND_STATE_FAIL = 2;
    public static final int MSG_SEND_STATE_SENDING = 3;

    //会话表中系统消息Id
    public static final int MSG_TYPE_SYS_ID = 65532;
    /**
     * Together with MSG_TYPE_SYS_ID, these form four consecutive codes from 65532 to 65535; 65532
     * also equals RecentMessage.SYS_ID.
     */
    public static final int MSG_TYPE_ROOM_SYS = 65533;
    public static final int MSG_TYPE_GRP_SYS = 65534;
    public static final int MSG_TYPE_SYS = 65535;


    /**
     * Starts at -1 rather than 0, so an untouched value can be told apart from a real zero.
     */
    private float percent = -1;
    private String msgBody;// 消息text
    private int msgType;//消息类型
    private int readState;
    public String reverse1;
    public String reverse2;
    public String reverse3;

    private int currentAction;
    private long id;
    private long msgId;
    private long senderUid;

    private long loginUid;// 当前登录用户
    private int chatType;//群/私聊

    private String senderNick;
    private String senderAvatar;

    private String lastModify;
    private String seqId;
    private int unReadCount;// 未读条数

    private long time;

    private int sendState;// 发送状态

    /**
     * Message does not extend BaseInfo, so this flag is separate from BaseInfo's field of the same
     * name.
     */
    private boolean isBurnAfterReading;// 阅读后烧毁


    public long getLoginUid() {
        return loginUid;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setLoginUid(long loginUid) {
        this.loginUid = loginUid;
    }

    public int getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(int currentAction) {
        this.currentAction = currentAction;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }


    /**
     * The generated value is not stored: while seqId is null, each call returns a new random
     * string, so read it once and keep the result, or call setSeqId first.
     */
    public String getSeqId() {
        return seqId == null ? RandomHexUtils.nextHex() : seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public boolean isBurnAfterReading() {
        return isBurnAfterReading;
    }

    public void setBurnAfterReading(boolean isBurnAfterReading) {
        this.isBurnAfterReading = isBurnAfterReading;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }


    public String getReverse2() {
        return reverse2;
    }

    public void setReverse2(String reverse2) {
        this.reverse2 = reverse2;
    }

    public String getReverse1() {
        return reverse1;
    }

    public void setReverse1(String reverse1) {
        this.reverse1 = reverse1;
    }

    public String getReverse3() {
        return reverse3;
    }

    public void setReverse3(String reverse3) {
        this.reverse3 = reverse3;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getTime() {
        return time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    /**
     * Returns -1 until setPercent has been called.
     */
    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }


    // 按消息类型把msgBody解析成对应对象，解析失败或不支持的类型返回null
    public Object transContent() {
        // A null or empty body skips parsing entirely, and the cast pins the call to the
        // CharSequence parameter type.
        if (!StringUtils2.isEmpty((CharSequence) msgBody)) {
            try {
                // Type codes are tested in order and the first match returns; for example, msgType
                // 1 with a JSON body yields a PhotoInfo, while msgType 0 falls through to the null
                // return.
                if (getMsgType() == MSG_TYPE_ROOM) {
                    return JsonUtils.fromJson(msgBody, Room.class);
                } else if (getMsgType() == MSG_TYPE_PHOTO) {
                    return JsonUtils.fromJson(msgBody, PhotoInfo.class);
                } else if (getMsgType() == MSG_TYPE_VOICE) {
                    return JsonUtils.fromJson(msgBody, VoiceInfo.class);
                } else if (getMsgType() == MSG_TYPE_E_BOOK) {
                    return JsonUtils.fromJson(msgBody, EbookInfo.class);
                } else if (getMsgType() == MSG_TYPE_VIDEO) {
                    return JsonUtils.fromJson(msgBody, VideoInfo.class);
                } else if (getMsgType() == MSG_TYPE_VIDEO_SEED) {
                    return JsonUtils.fromJson(msgBody, VideoSeedInfo.class);
                } else if (getMsgType() == MSG_TYPE_ROOM) {
                    return JsonUtils.fromJson(msgBody, Room.class);
                } else if (getMsgType() == MSG_TYPE_GROUP) {
                    return JsonUtils.fromJson(msgBody, Group.class);
                } else if (getMsgType() == MSG_TYPE_DYNAMIC_VIDEO) {
                    return JsonUtils.fromJson(msgBody, DynamicMsgInfo.class);
                }

            } catch (Exception e) {
                // Any parse exception is logged under the tag Message and swallowed, so callers
                // get the same null as for an unsupported type.
                Logger2.error("Message", e);
            }
        }
        // Reached for empty bodies, unmatched types and failed parses alike, so callers must
        // null-check and instanceof-check the result.
        return null;
    }


}
