/*
 * One-to-one chat presenter that fills ChatPresenter's hooks with private-chat behaviour, using
 * FriendMessageApi, ImMessageUtil and private upload missions from myUid to targetId. Outgoing
 * text is built as a SingleMessage on TaskExecutor, handed to friendClient for local completion
 * and then sent to the server. Core callbacks for sent, received and deleted-friend events are
 * filtered to the current targetId and posted to uiHandler, where onHandleMessage handles codes
 * 358 and 359 ahead of the base switch. Loading history or receiving messages also marks the
 * conversation read.
 */
package com.alrelix.grouputil.ui.chat.presenter.impl;

import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.view.ChatSingleView;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_core.im.builder.ImMessageUtil;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.friend.FriendMessageManager;
import com.alrelix.grouputil_core.im.friend.client.IImFriendCoreClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.systemmsg.entity.PDeleBuddyInfo;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.UuidUtils;

import java.util.List;
import java.util.Map;

public class ImChatPresenter extends ChatPresenter<ChatSingleView> {
    /**
     * Looked up once at construction, although some hooks fetch FriendMessageApi or
     * FriendMessageManager from CoreManager directly.
     */
    protected FriendMessageApi friendClient = CoreManager.getCore(FriendMessageApi.class);

    public ImChatPresenter() {
    }

    @Override
    public boolean onHandleMessage(android.os.Message msg) {
        // Claims only 358 and 359; any other code returns false so that ChatPresenter's switch
        // handles it.
        switch(msg.what) {
            case 358:
                SingleMessage singleMessage = (SingleMessage)msg.obj;
                this.view.addMessage(singleMessage);
                break;
            case 359:
                List<SingleMessage> lst = (List)msg.obj;
                this.view.showSingleMessages(lst);
                // Messages that arrive while the chat is open are marked read at once.
                this.updateMessageReadState();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void sendMessage(final String text, final long toUid) {
        // Rejects null, empty or whitespace-only text, and text longer than 2000 UTF-16 chars,
        // with a notice via view.openFile; e.g. 2001 characters are refused, while exactly 2000
        // are sent.
        if (!StringUtils.isEmpty(text) && !StringUtils.isEmpty(text.trim())) {
            if (text.length() > 2000) {
                this.view.openFile("发送的内容超过字数限制");
            } else {
                // Building and sending are deferred to TaskExecutor with zero delay, so this
                // method returns before the message exists.
                TaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SingleMessage singleMessage = new SingleMessage();
                        singleMessage.setMsgType(Message.MSG_TYPE_TEXT);
                        singleMessage.setSendState(Message.MSG_SEND_STATE_SENDING);
                        singleMessage.setReadState(Message.MSG_READ_STATE_READ);
                        // fromOrTo and chatType take fixed values for outgoing text, and the
                        // message starts as sending and already read.
                        singleMessage.setFromOrTo(1);
                        singleMessage.setChatType(0);
                        singleMessage.setFromUid(ImChatPresenter.this.myUid);
                        singleMessage.setToUid(toUid);
                        singleMessage.setTime(System.currentTimeMillis());
                        singleMessage.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
                        singleMessage.setMsgBody(text);
                        // A fresh UUID seqId identifies the message locally and is passed as the
                        // key to sendMessageToServer.
                        singleMessage.setSeqId(UuidUtils.generateUuid());
                        singleMessage.setLastModify(DateUtils2.now());
                        // The message is completed locally before it is sent to the server.
                        ImChatPresenter.this.friendClient.finishSendMessage(singleMessage);
                        ImChatPresenter.this.friendClient.sendMessageToServer(singleMessage.getSeqId(), singleMessage);
                    }
                }, 0L);
            }
        } else {
            this.view.openFile(" 发送内容不能为空哦");
        }

    }

    @Override
    public void onUploadPictureSuccess(Message chatMessage, PhotoInfo photoInfo) {
        // Casts to SingleMessage; this presenter's picture and voice messages come from
        // ImMessageUtil's single-message builders in onDBSavePictureMessage and onStopRecord.
        ImMessageUtil.updatePhotoSingleMessage((SingleMessage)chatMessage, photoInfo);
    }

    @Override
    public void onUploadPictureFail(Message chatMessage) {
        // The base class set the send state to failed before calling this hook, so the notified
        // and saved message carries that state.
        CoreManager.getCore(FriendMessageManager.class).notifySendSuccess((SingleMessage)chatMessage);
        CoreManager.getCore(FriendMessageManager.class).saveOrUpdateMessage((SingleMessage)chatMessage);
    }

    @Override
    public void onUploadVoiceSuccess(Message message, String resUrl, String voicePath) {
        ImMessageUtil.updateVoiceSingleMessage((SingleMessage)message, this.context, resUrl, voicePath);
    }

    @Override
    public void onUploadVoiceFail(Message message) {
        // Same sequence as the picture failure hook, but through FriendMessageApi.
        CoreManager.getCore(FriendMessageApi.class).notifySendSuccess((SingleMessage)message);
        CoreManager.getCore(FriendMessageApi.class).saveOrUpdateMessage((SingleMessage)message);
    }

    @Override
    public void onStopRecord(String recordPath) {
        // Builds a voice message for targetId from the recording and uploads it through the base
        // sendVoiceMessage.
        Message voiceChatMessage = ImMessageUtil.createVoiceSingleMessage(this.context, this.targetId, recordPath);
        this.sendVoiceMessage(voiceChatMessage, recordPath);
    }

    @Override
    public Message onDBSavePictureMessage(long toId, PhotoInfo photoInfo) {
        return ImMessageUtil.createPhotoSingleMessage(toId, photoInfo);
    }

    public void updateRecentMsgFriendInfo(UserInfo userInfo) {
        // Null user info is ignored.
        if (userInfo != null) {
            CoreManager.getCore(IMessageCore.class).syncUserInfo(userInfo);
        }
    }

    @Override
    public void checkoutRecentMessage(int chatType, long id) {
        // Loads the history, then marks the conversation read straight away.
        this.friendClient.loadChatHistory(chatType, id);
        this.updateMessageReadState();
    }

    @Override
    public void updateMessageReadState() {
        // Marks the messages with the target as read, then clears the unread count of the
        // private conversation (type 2) with the target.
        this.friendClient.markMessagesRead(this.myUid, this.targetId);
        CoreManager.getCore(IMessageCore.class).clearUnreadCount(2, this.targetId, false);
    }

    @Override
    public void playVideo(VideoInfo videoInfo) {
        // A null VideoInfo shows an error notice through view.openUrl instead of opening the
        // player.
        if (videoInfo == null) {
            this.view.openUrl("视频消息解析错误");
        } else {
            ActivityNavigator.openVideoPlayerWithGroup(this.context, videoInfo.getVideoUrl(), "", 0, "", videoInfo.getResId(), this.targetId, videoInfo.getCoverUrl(), true, 2);
        }

    }

    @Override
    public void showPicture(String path) {
        ActivityNavigator.openImageToUser(this.context, path, true, this.targetId);
    }

    @Override
    public UploadMission createVideoUploadMission(String videoUrl) {
        // All three factories build private missions from myUid to targetId; they differ only in
        // file type and the final flag, which is true only for video.
        return UploadMission.uploadPrivateOpenInfo(this.myUid, videoUrl, this.targetId, UploadFileType.video, true);
    }

    @Override
    public UploadMission createVoiceUploadMission(String voicePath) {
        return UploadMission.uploadPrivateOpenInfo(this.myUid, voicePath, this.targetId, UploadFileType.open, false);
    }

    @Override
    public UploadMission createPictureUploadMission(String imgUrl) {
        return UploadMission.uploadPrivateOpenInfo(this.myUid, imgUrl, this.targetId, UploadFileType.picture, false);
    }

    @CoreMethod(targetClass = IImFriendCoreClient.class)
    public void onSendMsgSuc(SingleMessage message) {
        // A null message is treated as a failed send.
        if (message == null) {
            this.view.openFile("发送失败");
        } else {
            // Only messages addressed to the open partner are shown; the sender's nick and avatar
            // are filled from the user cache when an entry is present.
            if (message.getToUid() == this.targetId) {
                UserInfo userInfo = this.userCache.getUserInfoCached(message.getFromUid(), false);
                if (userInfo != null) {
                    message.setSenderNick(userInfo.getNick());
                    message.setSenderAvatar(userInfo.getAvatar());
                }

                android.os.Message msg = this.uiHandler.obtainMessage();
                msg.what = 358;
                msg.obj = message;
                this.uiHandler.sendMessage(msg);
            }

        }
    }

    @CoreMethod(targetClass = IImFriendCoreClient.class)
    public void onLoadMsgSuc(List<SingleMessage> lstMessage) {
        // Unlike the other callbacks, this one calls the view directly instead of posting to
        // uiHandler, and it does not filter by targetId.
        this.view.showSingleMessages(lstMessage);
    }

    @CoreMethod(targetClass = IImFriendCoreClient.class)
    public void onReceiveMsgSuc(Map<Long, List<SingleMessage>> mapSession) {
        // The map is keyed by partner uid, so only this chat's list is forwarded; when
        // StringUtils.isEmpty reports it empty, nothing is posted.
        List<SingleMessage> lst = (List)mapSession.get(this.targetId);
        if (!StringUtils.isEmpty(lst)) {
            android.os.Message msg = this.uiHandler.obtainMessage();
            msg.what = 359;
            msg.obj = lst;
            this.uiHandler.sendMessage(msg);
        }

    }

    @CoreMethod(
            targetClass = IPushClient.IDelFriendClient.class
    )
    public void delFriend(final PDeleBuddyInfo pDeleBuddyInfo) {
        // The deletion applies if the open partner is either side of the removed pair, and the
        // view update is posted to the main thread.
        boolean bUIDMatch = this.targetId == pDeleBuddyInfo.getUid();
        boolean bBUIDMatch = this.targetId == pDeleBuddyInfo.getBid();
        if (bUIDMatch || bBUIDMatch) {
            this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImChatPresenter.this.view.removeMessage(ImChatPresenter.this.targetId);
                }
            });
        }

    }
}
