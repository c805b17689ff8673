/*
 * Builds outgoing chat messages from the current account for group chats and one-to-one chats.
 * Each builder fills in the sender, the target, the timestamps and a body, which is usually a bean
 * turned into JSON by JsonUtils, and then hands the message to a messaging core. Group messages go
 * to IImGroupMessageCore. Single messages go to FriendMessageApi and, in most create methods, also
 * to IMessageCore. Most content kinds have a pair of methods. The create method assigns a seqId,
 * either a fresh UUID or one supplied by the caller, and records the message. The update or resend
 * method reuses an existing seqId and pushes the message to the server.
 */
package com.alrelix.grouputil_core.im.builder;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.im.bean.DynamicMsgInfo;
import com.alrelix.grouputil_core.im.bean.EbookInfo;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_core.im.bean.VoiceInfo;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.UuidUtils;

import java.text.SimpleDateFormat;

/**
 * 作用：消息发送工具
 */
public class ImMessageUtil {
    /************************************************ 动态消息 ******************************************************/

    /**
     * 创建群聊动态
     */
    public static GroupMessage createDynamicGroupMessage(long toGid, DynamicMsgInfo msgBody) {
        // Creates a group dynamic message with a fresh UUID seqId and the send state set to
        // sending, so calling it twice with the same body yields two distinct messages. The
        // returned object keeps that seqId, and updateDynamicGroupMessage later resends the
        // message under it.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        GroupMessage message = new GroupMessage();
        message.setMsgType(Message.MSG_TYPE_DYNAMIC_VIDEO);
        message.setSendState(Message.MSG_SEND_STATE_SENDING);
        message.setReadState(Message.MSG_READ_STATE_READ);
        // In every builder here fromOrTo is 1. chatType is 1 on each GroupMessage and 0 on each
        // SingleMessage, so copying a block between the group and single builders needs this value
        // changed.
        message.setFromOrTo(1);
        message.setChatType(1);
        message.setUid(accountStore.getAccountUid());
        message.setGroupId(toGid);
        // time holds epoch milliseconds, and lastModify holds the same moment as second-precision
        // text in the device's default time zone. The two values come from separate
        // currentTimeMillis calls, so they can fall a few milliseconds apart.
        message.setTime(System.currentTimeMillis());
        message.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        // Both uid and senderUid are set to the current account uid read from AccountStore.
        message.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        // The body is a JSON snapshot of msgBody taken now. Later edits to the DynamicMsgInfo
        // object do not reach the message until it is serialized again, as the update methods do.
        message.setMsgBody(JsonUtils.toJson(msgBody));
        message.setSeqId(UuidUtils.generateUuid());
        // 存储新添加的消息
        CoreManager.getCore(IImGroupMessageCore.class).saveNewMsg(message);
        //存储消息
        CoreManager.getCore(IImGroupMessageCore.class).storeMsg(message);
        return message;
    }


    /**
     * 更新群聊动态消息
     */
    public static void updateDynamicGroupMessage(GroupMessage baseChatMessage, DynamicMsgInfo msgBody, String contentWithoutImg) {
        // Edits the given message in place and resends it under its existing seqId. Unlike
        // updatePhotoGroupMessage and updateVoiceGroupMessage, it does not call storeMsg
        // afterwards.
        baseChatMessage.setTime(System.currentTimeMillis());
        baseChatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        // A null or empty contentWithoutImg falls back to a fixed default cover URL. The cover is
        // written into the caller's DynamicMsgInfo itself, so that object changes too.
        msgBody.setCoverUrl(TextUtils.isEmpty(contentWithoutImg) ? "http://cdn2.ettoday.net/images/2076/d2076376.jpg" : contentWithoutImg);
        // Serialization happens after the cover is set, so the JSON body carries the chosen cover.
        baseChatMessage.setMsgBody(JsonUtils.toJson(msgBody));
        // 重新发送当前消息
        CoreManager.getCore(IImGroupMessageCore.class).sendMsg(baseChatMessage.getSeqId(), baseChatMessage);
    }

    /**
     * 创建单聊动态
     */
    public static SingleMessage createDynamicSingleMessage(long toUid, DynamicMsgInfo msgBody) {
        // Unlike the other single-chat create methods, this one marks the message as sent
        // successfully from the start. It also passes the message only to finishSendMessage,
        // without calling IMessageCore.receiveSingleMessage.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        SingleMessage message = new SingleMessage();
        message.setMsgType(Message.MSG_TYPE_DYNAMIC_VIDEO);
        message.setSendState(Message.MSG_SEND_STATE_SUCCESS);
        message.setReadState(Message.MSG_READ_STATE_READ);
        message.setFromOrTo(1);
        message.setChatType(0);
        message.setFromUid(accountStore.getAccountUid());
        message.setToUid(toUid);
        message.setTime(System.currentTimeMillis());
        message.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        message.setSenderUid(accountStore.getAccountUid());
        message.setMsgBody(JsonUtils.toJson(msgBody));
        message.setSeqId(UuidUtils.generateUuid());
        // The message carries a freshly generated seqId, and updateDynamicSingleMessage resends
        // under that same seqId.
        friendMessageApi.finishSendMessage(message);
        return message;
    }

    /**
     * 更新单聊动态消息
     */
    public static void updateDynamicSingleMessage(SingleMessage baseChatMessage, DynamicMsgInfo msgBody, String contentWithoutImg) {
        // Applies the same cover fallback and in-place edit as updateDynamicGroupMessage. The
        // message leaves through FriendMessageApi.sendMessageToServer, keyed by its existing
        // seqId.
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        baseChatMessage.setTime(System.currentTimeMillis());
        baseChatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        msgBody.setCoverUrl(TextUtils.isEmpty(contentWithoutImg) ? "http://cdn2.ettoday.net/images/2076/d2076376.jpg" : contentWithoutImg);
        baseChatMessage.setMsgBody(JsonUtils.toJson(msgBody));
        // 重新发送当前消息
        friendMessageApi.sendMessageToServer(baseChatMessage.getSeqId(), baseChatMessage);
    }


    /**
     * 创建随机生成唯一标识seqId的群聊视频消息
     */
    public static GroupMessage createVideoGroupMessage(long toGid, String videoUrl, long resId, int duration) {
        // Creates a group video message with a new UUID seqId and a VideoInfo body holding the
        // resId, the URL, the duration and a fixed suffix. No cover URL is set here;
        // saveVideoGroupMessage fills one in when it resends.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        GroupMessage message = new GroupMessage();
        message.setMsgType(Message.MSG_TYPE_VIDEO);
        message.setSendState(Message.MSG_SEND_STATE_SENDING);
        message.setReadState(Message.MSG_READ_STATE_READ);
        message.setFromOrTo(1);
        message.setChatType(1);
        message.setUid(accountStore.getAccountUid());
        message.setGroupId(toGid);
        message.setPercent(0.10f);
        message.setTime(System.currentTimeMillis());
        message.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        message.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        VideoInfo info = new VideoInfo();
        info.setResId(resId);
        info.setVideoUrl(videoUrl);
        info.setDuration(duration);
        // The suffix is always mp4, whatever file videoUrl points to.
        info.setVideoSuffix("mp4");
        message.setMsgBody(JsonUtils.toJson(info));
        message.setSeqId(UuidUtils.generateUuid());
        // 存储新添加的消息
        CoreManager.getCore(IImGroupMessageCore.class).saveNewMsg(message);
        //存储消息
        CoreManager.getCore(IImGroupMessageCore.class).storeMsg(message);
        return message;
    }

    /**
     * 使用现有唯一标识seqId补发群聊视频消息
     */
    public static void saveVideoGroupMessage(String seqId, long toGid, String videoUrl, String coverUrl, long resId, int duration) {
        // Rebuilds a group video message from scratch under a caller-supplied seqId rather than
        // editing a stored object. Every field, including the timestamps, is therefore reset to
        // now. The state is set to success before sendMsg is called, and the message is stored
        // afterwards.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        GroupMessage message = new GroupMessage();
        message.setMsgType(Message.MSG_TYPE_VIDEO);
        message.setSendState(Message.MSG_SEND_STATE_SUCCESS);
        message.setReadState(Message.MSG_READ_STATE_READ);
        message.setFromOrTo(1);
        message.setChatType(1);
        message.setUid(accountStore.getAccountUid());
        message.setGroupId(toGid);
        // loginUid is set here and in most group builders, but not in createDynamicGroupMessage or
        // createVideoGroupMessage.
        message.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setTime(System.currentTimeMillis());
        message.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        message.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        VideoInfo info = new VideoInfo();
        info.setResId(resId);
        info.setVideoUrl(videoUrl);
        // A null or empty coverUrl falls back to the same fixed default cover URL that the dynamic
        // update methods use.
        info.setCoverUrl(TextUtils.isEmpty(coverUrl) ? "http://cdn2.ettoday.net/images/2076/d2076376.jpg" : coverUrl);
        info.setDuration(duration);
        info.setVideoSuffix("mp4");
        message.setMsgBody(JsonUtils.toJson(info));
        // The supplied seqId replaces generation. Both sendMsg and storeMsg below receive the
        // message under this value, so it should be the seqId the message was created with.
        message.setSeqId(seqId);
        // 重新发送当前消息
        CoreManager.getCore(IImGroupMessageCore.class).sendMsg(seqId, message);
        //存储消息
        CoreManager.getCore(IImGroupMessageCore.class).storeMsg(message);
    }

    /**
     * 创建群聊图片消息
     */
    public static GroupMessage createPhotoGroupMessage(long toGid, PhotoInfo photoInfo) {
        // Creates a group photo message with a fresh UUID seqId, hands it first to saveNewMsg and
        // then to storeMsg, and returns it for updatePhotoGroupMessage.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        IImGroupMessageCore imGroupMessageCore = CoreManager.getCore(IImGroupMessageCore.class);
        GroupMessage message = new GroupMessage();
        message.setMsgType(Message.MSG_TYPE_PHOTO);
        message.setSendState(Message.MSG_SEND_STATE_SENDING);
        message.setReadState(Message.MSG_READ_STATE_READ);
        message.setFromOrTo(1);
        message.setChatType(1);
        message.setUid(accountStore.getAccountUid());
        message.setGroupId(toGid);
        message.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setTime(System.currentTimeMillis());
        message.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        message.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        // The PhotoInfo is serialized as given. updatePhotoGroupMessage later replaces the whole
        // body with the JSON of a new PhotoInfo.
        message.setMsgBody(JsonUtils.toJson(photoInfo));
        message.setSeqId(UuidUtils.generateUuid());
        // 存储新添加的消息
        imGroupMessageCore.saveNewMsg(message);
        //存储消息
        CoreManager.getCore(IImGroupMessageCore.class).storeMsg(message);
        return message;
    }

    /**
     * 更新群聊图片消息
     */
    public static void updatePhotoGroupMessage(GroupMessage baseChatMessage, PhotoInfo mPhotoInfo) {
        // Replaces time, body and lastModify on the existing message, then resends it by its
        // seqId. storeMsg is called after sendMsg, on the same object.
        IImGroupMessageCore imGroupMessageCore = CoreManager.getCore(IImGroupMessageCore.class);
        baseChatMessage.setTime(System.currentTimeMillis());
        baseChatMessage.setMsgBody(JsonUtils.toJson(mPhotoInfo));
        baseChatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        imGroupMessageCore.sendMsg(baseChatMessage.getSeqId(), baseChatMessage);
        CoreManager.getCore(IImGroupMessageCore.class).storeMsg(baseChatMessage);
    }


    /**
     * 创建单聊图片消息
     */
    public static SingleMessage createPhotoSingleMessage(long toUid, PhotoInfo photoInfo) {
        // A new single photo message goes to finishSendMessage and then to
        // IMessageCore.receiveSingleMessage with the recipient uid. The voice, video and ebook
        // single create methods use the same pair of calls.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        SingleMessage message = new SingleMessage();
        message.setMsgType(Message.MSG_TYPE_PHOTO);
        message.setSendState(Message.MSG_SEND_STATE_SENDING);
        message.setReadState(Message.MSG_READ_STATE_READ);
        message.setFromOrTo(1);
        message.setChatType(0);
        message.setFromUid(accountStore.getAccountUid());
        message.setToUid(toUid);
        message.setTime(System.currentTimeMillis());
        message.setSenderUid(accountStore.getAccountUid());
        message.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        message.setMsgBody(JsonUtils.toJson(photoInfo));
        message.setSeqId(UuidUtils.generateUuid());
        friendMessageApi.finishSendMessage(message);
        CoreManager.getCore(IMessageCore.class).receiveSingleMessage(message, toUid);
        return message;
    }

    /**
     * 更新单聊图片消息
     */
    public static void updatePhotoSingleMessage(SingleMessage baseChatMessage, PhotoInfo mPhotoInfo) {
        // Resends the existing single message under its seqId after replacing time, body and
        // lastModify. Nothing else is called for storage here.
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        baseChatMessage.setTime(System.currentTimeMillis());
        baseChatMessage.setMsgBody(JsonUtils.toJson(mPhotoInfo));
        baseChatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        friendMessageApi.sendMessageToServer(baseChatMessage.getSeqId(), baseChatMessage);
    }

    /**
     * 创建单聊语音消息
     */
    public static SingleMessage createVoiceSingleMessage(Context context, long toUid, String voicePath) {
        // The duration is measured from voicePath itself. If MediaMetadataRetriever cannot read
        // that path, the stored length is 0.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        SingleMessage message = new SingleMessage();
        message.setMsgType(Message.MSG_TYPE_VOICE);
        message.setSendState(Message.MSG_SEND_STATE_SENDING);
        message.setReadState(Message.MSG_READ_STATE_READ);
        message.setFromOrTo(1);
        message.setChatType(0);
        message.setFromUid(accountStore.getAccountUid());
        message.setToUid(toUid);
        message.setTime(System.currentTimeMillis());
        message.setSenderUid(accountStore.getAccountUid());
        VoiceInfo voiceInfo = new VoiceInfo();
        // getVoiceDuration returns whole seconds rounded up by one (see the example there), or 0
        // on failure.
        voiceInfo.setVoiceLenth(getVoiceDuration(context, voicePath));
        voiceInfo.setVoicePath(voicePath);
        message.setMsgBody(JsonUtils.toJson(voiceInfo));
        message.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        message.setSeqId(UuidUtils.generateUuid());
        friendMessageApi.finishSendMessage(message);
        CoreManager.getCore(IMessageCore.class).receiveSingleMessage(message, toUid);
        return message;
    }

    /**
     * 更新单聊语音消息
     */
    public static void updateVoiceSingleMessage(SingleMessage baseChatMessage, Context context, String voicePath, String voiceSource) {
        // The duration is measured from voiceSource, while voicePath is what goes into the body.
        // The caller therefore passes the measured source and the stored path separately.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        baseChatMessage.setTime(System.currentTimeMillis());
        // The sender uid is refreshed from the current account before the resend.
        baseChatMessage.setSenderUid(accountStore.getAccountUid());
        VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.setVoiceLenth(getVoiceDuration(context, voiceSource));
        voiceInfo.setVoicePath(voicePath);
        baseChatMessage.setMsgBody(JsonUtils.toJson(voiceInfo));
        baseChatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        friendMessageApi.sendMessageToServer(baseChatMessage.getSeqId(), baseChatMessage);
    }

    /**
     * 创建群聊语音消息
     */
    public static GroupMessage createVoiceGroupMessage(Context context, long toGid, String voicePath) {
        // Creates a group voice message with a fresh UUID seqId. The voice length is read from
        // voicePath, so an unreadable path stores 0.
        GroupMessage chatMessage = new GroupMessage();
        chatMessage.setMsgType(Message.MSG_TYPE_VOICE);
        chatMessage.setSendState(Message.MSG_SEND_STATE_SENDING);
        chatMessage.setReadState(Message.MSG_READ_STATE_READ);
        chatMessage.setFromOrTo(1);
        chatMessage.setChatType(1);
        chatMessage.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        chatMessage.setGroupId(toGid);
        chatMessage.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        chatMessage.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        VoiceInfo voiceInfo = new VoiceInfo();
        // The duration is read from the same voicePath that is then stored in the body.
        voiceInfo.setVoiceLenth(getVoiceDuration(context, voicePath));
        voiceInfo.setVoicePath(voicePath);
        chatMessage.setMsgBody(JsonUtils.toJson(voiceInfo));
        chatMessage.setSeqId(UuidUtils.generateUuid());
        // 存储新添加的消息
        CoreManager.getCore(IImGroupMessageCore.class).saveNewMsg(chatMessage);
        //存储消息
        CoreManager.getCore(IImGroupMessageCore.class).storeMsg(chatMessage);
        return chatMessage;
    }

    /**
     * 更新群聊语音消息
     */
    public static void updateVoiceGroupMessage(GroupMessage baseChatMessage, Context context, long toGid, String voicePath, String voiceSource) {
        // Overwrites the group id with toGid before the resend, so the message goes to whatever
        // group the caller passes, not necessarily the one it was created for.
        baseChatMessage.setGroupId(toGid);
        baseChatMessage.setTime(System.currentTimeMillis());
        baseChatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        baseChatMessage.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        VoiceInfo voiceInfo = new VoiceInfo();
        // As in updateVoiceSingleMessage, the length is measured from voiceSource while voicePath
        // is stored.
        voiceInfo.setVoiceLenth(getVoiceDuration(context, voiceSource));
        voiceInfo.setVoicePath(voicePath);
        baseChatMessage.setMsgBody(JsonUtils.toJson(voiceInfo));
        // 重新发送当前消息
        CoreManager.getCore(IImGroupMessageCore.class).sendMsg(baseChatMessage.getSeqId(), baseChatMessage);
        //存储消息
        CoreManager.getCore(IImGroupMessageCore.class).storeMsg(baseChatMessage);
    }

    /**
     * 获取语音文件时长
     *
     * @param soundUrlOrPath 网络地址或者本地路径
     * @return 整数  单位：秒，读取失败时为0
     */
    private static int getVoiceDuration(Context context, String soundUrlOrPath) {
        // Reads METADATA_KEY_DURATION, which is in milliseconds, and turns it into seconds by
        // integer division plus one. For example, 2500 ms gives 2 + 1 = 3, 3000 ms gives 4, and
        // 400 ms gives 1.
        int duration;
        try {
            // Network addresses and local paths both go through Uri.parse before
            // MediaMetadataRetriever opens them with the context.
            Uri uri = Uri.parse(soundUrlOrPath);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(context, uri);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // If the metadata has no duration, parseInt receives null and throws
            // NumberFormatException, which lands in the catch block below.
            duration = Integer.parseInt(durationStr) / 1000 + 1;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from opening the source or from parsing the duration, is
            // printed and yields 0 instead of propagating to the message builders.
            duration = 0;
        }
        return duration;
    }

    /************************************************ 普通文本群聊消息 ******************************************************/

    /**
     * 存储、发送群聊信息
     * 由于发送时往往要先判断一下群聊是否解散，因此需要做相应的处理
     */
    public static GroupMessage createGroupTextMessage(String seqId, long toGid, String body) {
        // The log reports the negation of containsGroup under the label isMyGroup.
        Logger2.log("saveGroupTextMessage", "before saveGroupTextMessage isMyGroup:%b",
                !CoreManager.getCore(GroupInfoService.class).containsGroup(toGid));
        // When GroupInfoService does not contain the group, nothing is stored. Clients are
        // notified through notifyCannotSendGrpMsg with the seqId, the group id and 1, and null is
        // returned, so callers must check the result before using it.
        if (!CoreManager.getCore(GroupInfoService.class).containsGroup(toGid)) {
            CoreManager.notifyClients(IMessageClient.class, "notifyCannotSendGrpMsg", false,
                    seqId, toGid, 1);
            return null;
        } else {
            GroupMessage chatMessage = new GroupMessage();
            chatMessage.setSendState(Message.MSG_SEND_STATE_SENDING);
            chatMessage.setMsgType(Message.MSG_TYPE_TEXT);
            chatMessage.setReadState(Message.MSG_READ_STATE_READ);
            chatMessage.setFromOrTo(1);
            chatMessage.setChatType(1);
            chatMessage.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
            chatMessage.setGroupId(toGid);
            chatMessage.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            chatMessage.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
            // The body string is stored exactly as given, not passed through JsonUtils as in the
            // other builders.
            chatMessage.setMsgBody(body);
            // The caller supplies the seqId, so the same value reaches either the failure
            // notification above or the stored message.
            chatMessage.setSeqId(seqId);
            // 存储新添加的消息
            CoreManager.getCore(IImGroupMessageCore.class).saveNewMsg(chatMessage);
            //存储消息
            CoreManager.getCore(IImGroupMessageCore.class).storeMsg(chatMessage);
            Logger2.log("saveGroupTextMessage", "after saveGroupTextMessage :%s", chatMessage.toString());
            return chatMessage;
        }
    }
    /************************************************ 电子书分享群聊消息 ******************************************************/
    /**
     * 使用给定的唯一标识seqId创建群聊电子书分享消息
     */
    public static GroupMessage createEbookGroupMessage(String seqId, long toGid, EbookInfo ebookInfo) {
        // Uses the caller's seqId. Unlike createGroupTextMessage, it makes no group membership
        // check before saving and storing.
        GroupMessage chatMessage = new GroupMessage();
        chatMessage.setSendState(Message.MSG_SEND_STATE_SENDING);
        chatMessage.setMsgType(Message.MSG_TYPE_E_BOOK);
        chatMessage.setReadState(Message.MSG_READ_STATE_READ);
        chatMessage.setFromOrTo(1);
        chatMessage.setChatType(1);
        chatMessage.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        chatMessage.setGroupId(toGid);
        chatMessage.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        chatMessage.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        chatMessage.setMsgBody(JsonUtils.toJson(ebookInfo));
        chatMessage.setSeqId(seqId);
        // 存储新添加的消息
        CoreManager.getCore(IImGroupMessageCore.class).saveNewMsg(chatMessage);
        //存储消息
        CoreManager.getCore(IImGroupMessageCore.class).storeMsg(chatMessage);
        // The log reuses the saveGroupTextMessage tag and wording, so stored ebook messages and
        // text messages look alike in the log.
        Logger2.log("saveGroupTextMessage", "after saveGroupTextMessage :%s", chatMessage.toString());
        return chatMessage;
    }

    /**
     * 补发群聊电子书信息
     */
    public static void saveEbookGroupMessage(String seqId,long toGid, EbookInfo ebookInfo) {
        // Builds a fresh group ebook message under the given seqId with the sending state, then
        // only sends it through sendGroupMessage. Unlike saveVideoGroupMessage, it does not call
        // storeMsg.
        GroupMessage chatMessage = new GroupMessage();
        // The seqId is set first because sendGroupMessage reads it from the message as the send
        // key.
        chatMessage.setSeqId(seqId);
        chatMessage.setSendState(Message.MSG_SEND_STATE_SENDING);
        chatMessage.setMsgType(Message.MSG_TYPE_E_BOOK);
        chatMessage.setReadState(Message.MSG_READ_STATE_READ);
        chatMessage.setFromOrTo(1);
        chatMessage.setChatType(1);
        chatMessage.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        chatMessage.setGroupId(toGid);
        chatMessage.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        chatMessage.setSenderUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        chatMessage.setMsgBody(JsonUtils.toJson(ebookInfo));
        sendGroupMessage(chatMessage);
    }

    /**
     * Sends msg keyed by its own seqId, so the seqId must be set before this call. The message is
     * not stored here.
     */
    public static void sendGroupMessage(GroupMessage msg) {
        CoreManager.getCore(IImGroupMessageCore.class).sendMsg(msg.getSeqId(), msg);
    }

    /************************************************ 单聊视频消息 ******************************************************/

    /**
     * 创建随机生成唯一标识seqId的单聊视频消息
     */
    public static SingleMessage createVideoSingleMessage(String videoUrl, long toUid, long resId, int duration) {
        // Creates a single video message with a fresh UUID seqId and no cover URL.
        // sendVideoSingleMessage adds a cover, or the default, when it resends.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        SingleMessage chatMessage = new SingleMessage();
        chatMessage.setMsgType(Message.MSG_TYPE_VIDEO);
        chatMessage.setSendState(Message.MSG_SEND_STATE_SENDING);
        chatMessage.setReadState(Message.MSG_READ_STATE_READ);
        chatMessage.setFromOrTo(1);
        chatMessage.setChatType(0);
        chatMessage.setFromUid(accountStore.getAccountUid());
        chatMessage.setToUid(toUid);
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        chatMessage.setSenderUid(accountStore.getAccountUid());
        VideoInfo info = new VideoInfo();
        info.setResId(resId);
        info.setVideoUrl(videoUrl);
        info.setDuration(duration);
        info.setVideoSuffix("mp4");
        chatMessage.setMsgBody(JsonUtils.toJson(info));
        chatMessage.setSeqId(UuidUtils.generateUuid());
        // 存储新添加的消息
        friendMessageApi.finishSendMessage(chatMessage);
        CoreManager.getCore(IMessageCore.class).receiveSingleMessage(chatMessage, toUid);
        return chatMessage;
    }


    /**
     * 使用现有唯一标识seqId补发单聊视频消息
     */
    public static void sendVideoSingleMessage(String seqId, String videoUrl, String coverUrl, long toUid, long resId, int duration) {
        // Rebuilds a single video message under the given seqId with the success state and sends
        // it through sendMessageToServer. Unlike createVideoSingleMessage, it calls neither
        // finishSendMessage nor receiveSingleMessage.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);

        SingleMessage chatMessage = new SingleMessage();
        chatMessage.setMsgType(Message.MSG_TYPE_VIDEO);
        chatMessage.setSendState(Message.MSG_SEND_STATE_SUCCESS);
        chatMessage.setReadState(Message.MSG_READ_STATE_READ);
        chatMessage.setFromOrTo(1);
        chatMessage.setChatType(0);
        chatMessage.setFromUid(accountStore.getAccountUid());
        chatMessage.setToUid(toUid);
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        chatMessage.setSenderUid(accountStore.getAccountUid());
        VideoInfo info = new VideoInfo();
        info.setVideoUrl(videoUrl);
        // A null or empty coverUrl falls back to the fixed default cover URL.
        info.setCoverUrl(TextUtils.isEmpty(coverUrl) ? "http://cdn2.ettoday.net/images/2076/d2076376.jpg" : coverUrl);
        info.setDuration(duration);
        info.setVideoSuffix("mp4");
        info.setResId(resId);
        chatMessage.setMsgBody(JsonUtils.toJson(info));
        chatMessage.setSeqId(seqId);
        // 重新发送当前消息
        friendMessageApi.sendMessageToServer(chatMessage.getSeqId(), chatMessage);
    }


    /************************************************ 单聊电子书分享信息 ******************************************************/
    /**
     * 创建单聊电子书分享信息
     */
    public static SingleMessage createEbookSingleMessage(String seqId, long toUid, EbookInfo msgBody) {
        // The seqId comes from the caller and is set before any other field. The message then goes
        // through finishSendMessage and receiveSingleMessage like the other single create methods.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        SingleMessage chatMessage = new SingleMessage();
        chatMessage.setSeqId(seqId);
        chatMessage.setMsgType(Message.MSG_TYPE_E_BOOK);
        chatMessage.setSendState(Message.MSG_SEND_STATE_SENDING);
        chatMessage.setReadState(Message.MSG_READ_STATE_READ);
        chatMessage.setFromOrTo(1);
        chatMessage.setChatType(0);
        chatMessage.setFromUid(accountStore.getAccountUid());
        chatMessage.setToUid(toUid);
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        chatMessage.setSenderUid(accountStore.getAccountUid());
        chatMessage.setMsgBody(JsonUtils.toJson(msgBody));
        // 存储新添加的消息
        friendMessageApi.finishSendMessage(chatMessage);
        CoreManager.getCore(IMessageCore.class).receiveSingleMessage(chatMessage, toUid);
        return chatMessage;
    }

    /**
     * 补发单聊电子书信息
     */
    public static void sendEbookSingleMessage(String seqId,long toUid, EbookInfo msgBody) {
        // Rebuilds the ebook message under the given seqId and mirrors createEbookSingleMessage
        // with two differences. The send state is success rather than sending, and the message is
        // passed only to sendMessageToServer, without finishSendMessage or receiveSingleMessage.
        AccountStore accountStore = CoreManager.getCore(AccountStore.class);
        FriendMessageApi friendMessageApi = CoreManager.getCore(FriendMessageApi.class);
        SingleMessage chatMessage = new SingleMessage();
        chatMessage.setSeqId(seqId);
        chatMessage.setMsgType(Message.MSG_TYPE_E_BOOK);
        chatMessage.setSendState(Message.MSG_SEND_STATE_SUCCESS);
        chatMessage.setReadState(Message.MSG_READ_STATE_READ);
        chatMessage.setFromOrTo(1);
        chatMessage.setChatType(0);
        chatMessage.setFromUid(accountStore.getAccountUid());
        chatMessage.setToUid(toUid);
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setLastModify(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        chatMessage.setSenderUid(accountStore.getAccountUid());
        chatMessage.setMsgBody(JsonUtils.toJson(msgBody));
        // 重新发送当前消息
        friendMessageApi.sendMessageToServer(chatMessage.getSeqId(), chatMessage);
    }
}
