/*
 * Turns a chat Message into the bubble view that draws it, choosing a MessageItemView subclass by
 * the message type. Each branch passes the context, a flag that is true when the sender uid
 * differs from the signed-in account's uid (so the bubble sits on the left), and the payload. The
 * payload is the raw body string for text and unlisted types, or the result of transContent() cast
 * to the matching bean for the rest. If building a typed view throws, the error is logged and the
 * text view built beforehand is returned, so null comes back only for a null message.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.im.bean.DynamicMsgInfo;
import com.alrelix.grouputil_core.im.bean.EbookInfo;
import com.alrelix.grouputil_core.im.bean.Group;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_core.im.bean.VideoSeedInfo;
import com.alrelix.grouputil_core.im.bean.VoiceInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * 具体UI的生产工厂
 */
public class ChatViewFactory {

    public static <T extends Message> MessageItemView createChatView(T body, Context context) {

        if (body == null) {
            return null;
        } else {
            // The uid comes from the AccountStore held by CoreManager, so that store must be
            // available before any bubble is created.
            long myUid = CoreManager.getCore(AccountStore.class).getAccountUid();
            // 先实例化，防止出现空指针
            MessageItemView messageItemView = new TextBubbleView(context, body.getSenderUid() == myUid ? false : true, body.getMsgBody());
            try {
                switch (body.getMsgType()) {
                    // 文本消息
                    case Message.MSG_TYPE_TEXT:
                        messageItemView = new TextBubbleView(context, body.getSenderUid() == myUid ? false : true, body.getMsgBody());
                        break;
                    // 图片
                    case Message.MSG_TYPE_PHOTO:
                        messageItemView = new PhotoMessageView(context, body.getSenderUid() == myUid ? false : true, (PhotoInfo) body.transContent());
                        break;
                    // 语音
                    case Message.MSG_TYPE_VOICE:
                        messageItemView = new VoiceBubbleView(context, body.getSenderUid() == myUid ? false : true, (VoiceInfo) body.transContent());
                        break;
                    // 电子书
                    case Message.MSG_TYPE_E_BOOK:
                        messageItemView = new EbookMessageView(context, body.getSenderUid() == myUid ? false : true, (EbookInfo) body.transContent());
                        break;
                    // 视频
                    case Message.MSG_TYPE_VIDEO:
                        messageItemView = new VideoBubbleView(context, body.getSenderUid() == myUid ? false : true, (VideoInfo) body.transContent());
                        break;
                    // 视频源
                    case Message.MSG_TYPE_VIDEO_SEED:
                        messageItemView = new VideoSeedBubbleView(context, body.getSenderUid() == myUid ? false : true, (VideoSeedInfo) body.transContent());
                        break;
                    // 房间
                    case Message.MSG_TYPE_ROOM:
                        messageItemView = new RoomBubbleView(context, body.getSenderUid() == myUid ? false : true, (Room) body.transContent());
                        break;
                    // 组队
                    case Message.MSG_TYPE_GROUP:
                        messageItemView = new GroupMessageView(context, body.getSenderUid() == myUid ? false : true, (Group) body.transContent());
                        break;
                    // 动态信息
                    case Message.MSG_TYPE_DYNAMIC_VIDEO:
                        messageItemView = new DynamicMessageView(context, body.getSenderUid() == myUid ? false : true, (DynamicMsgInfo) body.transContent());
                        break;
                    // Any type not listed above, including new types added to Message, is drawn as
                    // plain text of the raw body.
                    default:
                        messageItemView = new TextBubbleView(context, body.getSenderUid() == myUid ? false : true, body.getMsgBody());
                        break;
                }
            } catch (Exception e) {
                // The failure is only logged here, so one bad message does not stop the list from
                // being built; the text fallback is returned below.
                Logger2.error("ChatViewFactory", "createChatView error:", e);
            }
            return messageItemView;
        }
    }
}
