/*
 * Takes raw push payloads from the push client, reads each one's uri and routes it to a handler.
 * Chat, group, room and system pushes are batched: the first push of a burst starts a one-second
 * timer, and when it fires the collected buffer is handed to a Runnable on TaskExecutor. Broadcast
 * and official pushes run at once without batching. The class also manages group topic
 * subscriptions and binds or unbinds the push id with the server, reporting the result to login,
 * registration or third-party account clients. initPush must run before any push, topic or push-id
 * call, because it creates the timers, buffers and client that the other methods use.
 */
package com.alrelix.grouputil_core.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.ILoginClient2;
import com.alrelix.grouputil_core.auth.IRegClient;
import com.alrelix.grouputil_core.common.push.BroadcastPushExtra;
import com.alrelix.grouputil_core.common.push.BroadcastPushInfo;
import com.alrelix.grouputil_core.common.push.BroadcastPushMsg;
import com.alrelix.grouputil_core.common.push.OfficialPushExtra;
import com.alrelix.grouputil_core.common.push.OfficialPushInfo;
import com.alrelix.grouputil_core.common.push.OfficialPushMsg;
import com.alrelix.grouputil_core.group.GroupUnReadService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.hd.RedPacketCore;
import com.alrelix.grouputil_core.im.api.GroupMessagePushApiResult;
import com.alrelix.grouputil_core.im.api.RoomMessageResult;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.RoomMessageService;
import com.alrelix.grouputil_core.im.room.clients.IImRoomMessageCoreClient;
import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.group_music.IGroupMusicBackgroundClient;
import com.alrelix.grouputil_core.music.group_music.IGrpMusicClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_core.push.entity.ImPushMessage;
import com.alrelix.grouputil_core.push.entity.ImUriEnum;
import com.alrelix.grouputil_core.systemmsg.SystemMsgConverter;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.videoroom.IRoomVideoClient;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ProcessUtils;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.yy.httpproxy.PushClient;
import com.yy.httpproxy.PushConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.SaveCallback;

public class PushCoreImpl extends BaseCoreClient implements IPushManager, com.yy.httpproxy.callback.ConnectCallback {

    /**
     * Each channel has its own java.util.Timer, and so its own background thread, so a slow batch
     * on one channel does not delay the timer of another.
     */
    private Timer systemMsgTimer;
    private Timer groupMsgTimer;
    private Timer chatMsgTimer;
    private Timer roomMsgTimer;
    /**
     * Group and room buffers hold the raw push JSON strings; they are parsed only when the batch
     * runs on the executor.
     */
    private volatile CopyOnWriteArrayList<String> groupMsgBuffer;
    private volatile CopyOnWriteArrayList<String> roomMsgBuffer;
    private volatile CopyOnWriteArrayList<ImPushMessage> systemMsgBuffer;// push消息buffer 作用:当有大量系统消息时候，暂时保存等待批量提交job调用
    /**
     * Set once in initPush and reused afterwards; getPushId and the topic methods call it without
     * a null check, so they need initPush to have run first.
     */
    private PushClient pushClient;
    /**
     * Each flag is true while a timer task for its channel is pending. Pushes that arrive while it
     * is true only join the buffer and do not schedule again. The timer task clears the flag
     * before taking the buffer.
     */
    private boolean systemMsgScheduled = false;
    private boolean groupMsgScheduled = false;
    private boolean chatMsgScheduled = false;
    private boolean roomMsgScheduled = false;
    /**
     * Length of the batching window in milliseconds. For example, group pushes at 0, 300 and 900
     * ms all fall into the batch taken at about 1000 ms, while a push at 1200 ms starts a new
     * window.
     */
    private final long delayMillis = 1000;
    /**
     * Static because BroadcastPushTask is a static nested class and reads it with no outer
     * instance. Value 0 sends sync-listen music events to IGroupMusicBackgroundClient and 1 sends
     * them to IGrpMusicClient.
     */
    private static int musicPageType =0;

    /**
     * 更新类型
     * @param type
     */
    @Override
    public void setMusicPageType(int type) {
        // Any value other than 0 or 1 means music add and delete pushes reach neither client.
        musicPageType  = type;
    }

    /**
     * The token the push service last handed over; kept for the session.
     */
    private String pushToken;

    @Override
    public void setPushToken(String pushToken) {
        Logger2.d("PushCoreImpl", "setPushToken:%s", pushToken);
        this.pushToken = pushToken;
    }

    @Override
    public String getPushId() {
        // Reads the id from the push client, so it only works after initPush has built that
        // client.
        return this.pushClient.getPushId();
    }

    @Override
    public void addGroupTopic(long gid) {
        // The alias has the form topic:groupId:<gid>. For example, gid 42 gives
        // "topic:groupId:42". removeGroupTopic builds the same string, so the two must stay in step.
        String alias = "topic" + ":" + "groupId" + ":" + gid;
        this.pushClient.addTopic(alias);
    }

    @Override
    public void subscribeTopics(List<Long> groups) {
        // A null or empty list subscribes nothing. Each group id goes through addGroupTopic, so it
        // gets the same alias format.
        if (groups != null && groups.size() > 0) {
            Logger2.d("PushCoreImpl", "subscribeTopics size: %d", groups.size());
            // Each element is unboxed to a primitive long, so the list must not contain a null
            // entry.
            for (long item : groups) {
                addGroupTopic(item);
                Logger2.d("PushCoreImpl", "subscribeTopics: %d", item);
            }
        }
    }

    @Override
    public void removePushAlias(String alias) {
        // The alias is passed through unchanged, so the caller must give the full topic string,
        // unlike removeGroupTopic, which builds it from a group id.
        this.pushClient.removeTopic(alias);
    }

    @Override
    public void removeGroupTopic(long gid) {
        // Builds the same topic:groupId:<gid> string as addGroupTopic, so the topic removed is the
        // one that was added.
        String alias = "topic" + ":" + "groupId" + ":" + gid;
        this.pushClient.removeTopic(alias);
    }

    @Override
    public void initPush(Context context) {

        // Each call creates new timers and empty buffers, which drops anything already buffered.
        // The push client, by contrast, is only built the first time.
        systemMsgTimer = new Timer();
        groupMsgTimer = new Timer();
        chatMsgTimer = new Timer();
        roomMsgTimer = new Timer();
        groupMsgBuffer = new CopyOnWriteArrayList<>();
        roomMsgBuffer = new CopyOnWriteArrayList<>();
        systemMsgBuffer = new CopyOnWriteArrayList<>();
        Logger2.d("LocalPushService", "processName:%s", ProcessUtils.getProcessName(context));

        if (pushClient == null) {
            // Sets the push host from UriConfig, the callback that receives payloads, the
            // notification and connection classes, this object as the connect callback, and
            // HttpLogger for the library's log output.
            pushClient = new PushClient(new PushConfig(context)
                .setHost(UriConfig.getPushUrl())
                .setPushCallback(new com.yy.httpproxy.callback.PushCallback() {
                      @Override
                      public void onPush(String s) {
                          try {
                              Log.d("群Push","jdoe----------onPush------" + s);
                              // The payload is routed through the core registered for IPushManager
                              // rather than this object directly. Any exception is caught and
                              // logged, so a bad payload does not propagate into the push
                              // library's thread.
                              CoreManager.getCore(IPushManager.class).onPush(s);
                          } catch (Exception e) {
                              Logger2.i(this, e.getMessage());
                              e.printStackTrace();
                          }
                      }
                  })
                .setNotificationHandlerClass(com.yy.httpproxy.service.NotificationHandler.class)
                .setConnectionClass(com.yy.httpproxy.service.PushConnection.class).setConnectCallback(this)
                .setLoggerClass(HttpLogger.class)
            );
        }
    }



    /**
     * Runs one system-message batch: the list copied from systemMsgBuffer is passed whole to
     * SystemMsgConverter. A null or empty list does nothing.
     */
    static class SystemMsgTask implements Runnable {
        private CopyOnWriteArrayList<ImPushMessage> systemMsgs;

        public SystemMsgTask(CopyOnWriteArrayList<ImPushMessage> systemMsgs) {
            this.systemMsgs = systemMsgs;
        }

        @Override
        public void run() {
            if (systemMsgs!=null && systemMsgs.size()>0){
                CoreManager.getCore(SystemMsgConverter.class).parsePushMessages(systemMsgs);
                Logger2.d("群Push", "system msg list size :%d", systemMsgs.size());
            }

        }
    }

    /**
     * Runs one group batch. Each string is parsed as GroupMessagePushApiResult, its data is tagged
     * with the current account, the filtered messages are collected, and they are saved to
     * IImGroupMessageCore in one call.
     */
    static class GroupMessageTask implements Runnable {



        private CopyOnWriteArrayList<String> groupMsgIds;
        public GroupMessageTask(CopyOnWriteArrayList<String> groupMsgs) {
            this.groupMsgIds = groupMsgs;
        }

        @Override
        public void run() {
            if(groupMsgIds !=null && groupMsgIds.size()>0) {
                Logger2.d("群Push", " groupMsgList size:%d", groupMsgIds.size());
                // The list is sized to the batch, the most it can hold after filtering.
                List<GroupMessage> groupMessages = new ArrayList<>(groupMsgIds.size());
                // The account uid is read once per batch, so every message in a batch is compared
                // with the same uid.
                long accountUid = CoreManager.getCore(AccountStore.class).getAccountUid();
                for(String msg : groupMsgIds) {
                    Logger2.d("群Push", "4---------group----onPush------:%s", msg);
                    // Each buffered string is the whole push JSON; the group message sits in its
                    // data field.
                    GroupMessagePushApiResult groupMessagePushApiResult = JsonUtils.fromJson(msg, GroupMessagePushApiResult.class);
                    GroupMessage groupMessage = groupMessagePushApiResult.getData();
                    if (groupMessage == null) {
                        continue;
                    }
                    // The login uid records which account received the row, and the sender uid is
                    // copied from the message's own uid field.
                    groupMessage.setLoginUid(accountUid);
                    groupMessage.setSenderUid(groupMessage.getUid());
                    // Because && binds tighter than ||, this keeps a message when it is non-null
                    // and from another user, or whenever its msgType is 65535, even if it is the
                    // current user's own. Null messages have already been skipped above.
                    if (groupMessage != null && groupMessage.getUid()!=accountUid || groupMessage.getMsgType() == Message.MSG_TYPE_SYS) {
                        groupMessages.add(groupMessage);
                    }
                }
                // A batch in which every message was filtered out or had no data makes no save
                // call.
                if (groupMessages.size() > 0) {
                    CoreManager.getCore(IImGroupMessageCore.class).saveReceivedMsgs(groupMessages);
                }

            }
        }
    }

    /**
     * Runs one room batch. It parses each string as RoomMessageResult and splits messages by
     * sender: the current user's own messages and everyone else's are handled separately.
     */
    static class RoomMessageTask implements Runnable {
        private CopyOnWriteArrayList<String> roomMsgIds;
        public RoomMessageTask(CopyOnWriteArrayList<String> roomMsgIds) {
            this.roomMsgIds = roomMsgIds;
        }

        @Override
        public void run() {
            if (roomMsgIds != null && roomMsgIds.size() > 0) {
                List<RoomMessage> roomMessages = new ArrayList<>();
                Logger2.d("群Push", "room msg list size :%d", roomMsgIds.size());
                long accountUid = CoreManager.getCore(AccountStore.class).getAccountUid();
                for (String msg :
                    roomMsgIds) {
                    Logger2.d("群Push", "4----------room --- onPush------:%s", msg);
                    // The room message is taken from the data field of the parsed push JSON.
                    RoomMessageResult roomMessageResult = JsonUtils.fromJson(msg, RoomMessageResult.class);
                    RoomMessage roomMessage = roomMessageResult.getData();
                    // Room messages sent by the current user are not saved from the push. If the
                    // body is non-empty, a room system message with the same room and message id
                    // is built and saved, then listeners are told the save succeeded. Messages
                    // from other users are collected and saved together in one batch.
                    if (roomMessage != null && roomMessage.getUid() == accountUid) {
                        if(StringUtils.isNotEmpty(roomMessage.getMsgBody())) {
                            // Builds a read room system message for the given room id and
                            // message id; the null check below does not skip it.
                            RoomMessage storeMessage = CoreManager.getCore(RoomStore.class).buildRoomSysMessage(roomMessage.getRoomId(), roomMessage.getMsgId());
                            if (storeMessage == null) {
                                continue;
                            }
                            // A final copy is made so the anonymous save callback can read it.
                            final RoomMessage roomMsg = storeMessage;
                            storeMessage.saveAsync().listen(new SaveCallback() {
                                @Override
                                public void onFinish(boolean b) {
                                    // The callback wraps the single saved message in a list and
                                    // notifies system-message clients, then room-message clients.
                                    // Both calls are made whatever value b has.
                                    List<RoomMessage> list = new ArrayList<>();
                                    list.add(roomMsg);
                                    CoreManager.notifyClients(ISystemMsgClient.class, "notifySaveChatMsgSuccess");
                                    CoreManager.notifyClients(IImRoomMessageCoreClient.class, "onReceiveRoomMsgSuc", list);

                                }
                            });
                        }

                    } else if( roomMessage != null && roomMessage.getUid() != accountUid){
                        // Messages with no data fail both conditions and are dropped.
                        roomMessages.add(roomMessage);
                    }
                }
                if(roomMessages.size()>0){
                    // All messages from other users in this batch go to RoomMessageService in one
                    // call.
                    CoreManager.getCore(RoomMessageService.class).saveRoomMessages(roomMessages);
                }

            }
        }
    }

    /**
     * Handles a push with the official or activity uri. The payload is the data field of
     * ImPushMessage. It is turned back into JSON and parsed as OfficialPushInfo, so the generic
     * parsed object becomes the typed bean.
     */
    static class OfficialPushTask implements Runnable {

        private Object payload;

        public OfficialPushTask(Object payload) {
            this.payload = payload;
        }

        @Override
        public void run() {
            // 收到小秘书消息
            Logger2.d("官方小秘书，官方活动，广告管理", "pushCoreImpl -- send inform data ：%s", payload.toString());

            OfficialPushInfo pushInfo = JsonUtils.fromJson(JsonUtils.toJson(payload), OfficialPushInfo.class);

            if (pushInfo != null) {
                // A push counts as addressed to this account only when toId equals the account uid
                // and toIdType is 3. Any other push takes the else branch.
                long accountUid = CoreManager.getCore(AccountStore.class).getAccountUid();
                //发给自己的消息
                if (pushInfo.getToId() == accountUid && pushInfo.getToIdType() == 3) {

                    OfficialPushExtra extra = pushInfo.getExtra();
                    if (extra != null) {
                        // In this branch only msgTopType 5 leads to any action. Other values, or a
                        // missing extra, are ignored.
                        switch (extra.getMsgTopType()) {
                            // 转码消息
                            case 5:
                                OfficialPushMsg msg = extra.getMsg();
                                if (msg != null) {
                                    // Subtype 2 shows a toast with the show name and calls
                                    // onBtAvailable. Subtype 3 shows a toast and calls
                                    // onBtDealFail. Both calls pass the group id and resource id.
                                    // Other subtypes do nothing.
                                    switch (msg.getMsgSubType()) {
                                        case 2:
                                            // 可以播放
                                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), msg.getShowName() + "转码完毕");
                                            // The listener is reached through a static instance
                                            // field on a nested IPushClient type, not through
                                            // CoreManager.
                                            IPushClient.IServerBtAvailableStatusClient.instance.onBtAvailable(
                                                    msg.getGroupId(), msg.getResId());
                                            break;
                                        case 3:
                                            // 操作的人收到转码失败
                                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), msg.getShowName() + "转码失败");
                                            IPushClient.IServerBtDealFailClient.instance.onBtDealFail(msg.getGroupId(),
                                                    msg.getResId());
                                            break;
                                    }
                                }

                                break;
                            default:
                                break;
                        }
                    }
                    // 活动push消息
                } else {
                    OfficialPushExtra extra = pushInfo.getExtra();
                    if (extra != null) {
                        // Here only msgTopType 6 with msgSubType 1 does anything: the whole
                        // pushInfo, not just the message, goes to RedPacketCore.
                        switch (extra.getMsgTopType()) {
                            // 红包消息
                            case 6:
                                OfficialPushMsg msg = extra.getMsg();
                                if (msg != null) {
                                    switch (msg.getMsgSubType()) {
                                        case 1:
                                            CoreManager.getCore(RedPacketCore.class).pushRedPacketBroadcast(pushInfo);
                                            break;
                                    }
                                }

                                break;
                            default:
                                break;
                        }
                    }

                }

            }
        }
    }

    /**
     * Handles a SYN_WATCH push. The payload goes through the same JSON round trip into
     * BroadcastPushInfo. It is then dispatched by broastType, then msgTopType, then msgSubType,
     * and each case becomes an event posted through EventPoster or a call on GroupUnReadService.
     */
    static class BroadcastPushTask implements Runnable {

        private Object payload;

        public BroadcastPushTask(Object payload) {
            this.payload = payload;
        }

        @Override
        public void run() {
            // 收到群音乐消息
            Logger2.d("音乐", "pushCoreImpl -- send inform data ：%s", payload.toString());

            BroadcastPushInfo pushInfo = JsonUtils.fromJson(JsonUtils.toJson(payload), BroadcastPushInfo.class);

            if (pushInfo != null) {
                // The Integer fields are checked for null before being unboxed. Only broastType 1
                // and 2 are handled; any other value is ignored.
                if (pushInfo.getBroastType() != null && pushInfo.getBroastType() == 1) {
                    BroadcastPushExtra extra = pushInfo.getExtra();
                    // msgTopType 2 produces room video events: subtype 1 posts an add event with
                    // the group id and message, subtype 2 a delete event, and subtype 3 a
                    // start-play event. The last two carry only the group id.
                    if (extra != null && extra.getMsgTopType() != null && extra.getMsgTopType() == 2) {
                        BroadcastPushMsg msg = extra.getMsg();
                        if (msg != null && msg.getMsgSubType() != null) {
                            if (msg.getMsgSubType() == 1) {
                                CoreManager.getCore(EventPoster.class).post(IRoomVideoClient.class, "onGetAddMsgForRoomVideo", pushInfo.getGid(), msg);
                            } else if (msg.getMsgSubType() == 2) {
                                CoreManager.getCore(EventPoster.class).post(IRoomVideoClient.class, "onGetDelMsgForRoomVideo", pushInfo.getGid());
                            } else if (msg.getMsgSubType() == 3) {
                                CoreManager.getCore(EventPoster.class).post(IRoomVideoClient.class, "onStartPlayRoomVideo", pushInfo.getGid());
                            }
                        }
                    } else if (extra != null && extra.getMsgTopType() !=null && extra.getMsgTopType() == 3) {
                        // For msgTopType 3, only subtype 1 does anything. It records an unread
                        // resource for the current account and group, using the message's update
                        // time, file type, sender uid, nick and avatar. Subtypes 2 and 3 do
                        // nothing.
                        BroadcastPushMsg msg = extra.getMsg();
                        if (msg != null) {
                            if (msg.getMsgSubType() == 1) {
                                CoreManager.getCore(GroupUnReadService.class).recordUnreadResource(CoreManager.getCore(AccountStore.class).getAccountUid(), pushInfo.getGid(), msg.getUpdateTime(), msg.getFileType(), msg.getUid(), msg.getNick(), msg.getAvatar());
                            } else if (msg.getMsgSubType() == 2) {
                            } else if (msg.getMsgSubType() == 3) {
                            }
                        }
                    }
                } else if(pushInfo.getBroastType() != null && pushInfo.getBroastType() == 2){
                    // broastType 2 carries group music sync, logged under a separate tag along
                    // with the full info.
                    Logger2.d("SYNC_MUSIC_BUG_FIX_TAG", "同步听push:" + JsonUtils.toJson(pushInfo));
                    BroadcastPushExtra extra = pushInfo.getExtra();
                    // msgTopType 1 is the music change: subtype 1 adds a track and subtype 2
                    // deletes one.
                    if(extra != null && extra.getMsgTopType() == 1){
                        BroadcastPushMsg msg = extra.getMsg();
                        if(msg!=null){
                            if(msg.getMsgSubType() == 1){
                                // Copies the play state, URL, resource id, artist, title and
                                // uploader uid from the push into a new GroupMusic. The file name
                                // is set to the track title, because the message has no separate
                                // file name.
                                GroupMusic music = new GroupMusic();
                                music.setIsPlay(msg.getIsPlay());
                                music.setBs2Url(msg.getBs2Url());
                                music.setResId(msg.getResId());
                                music.setTrackArtist(msg.getTrackArtist());
                                music.setTrackTitle(msg.getTrackTitle());
                                music.setFileName(msg.getTrackTitle());
                                music.setResId(msg.getResId());
                                music.setUid(msg.getUid());
                                Logger2.d("音乐", "pushCoreImpl -- send inform groupMusic ：%s", music.toString());
                                //根据音乐分页面类型更新
                                Logger2.d("音乐", "pushCoreImpl -- send inform typeOfMusicOperationPage ：%d", musicPageType);
                                Logger2.d("SYNC_MUSIC_BUG_FIX_TAG", "同步听push typeOfMusicOperationPage: %d", musicPageType);
                                // musicPageType is read at the moment the push is handled, so
                                // which client receives the event depends on the page type last
                                // set.
                                if (musicPageType == 0) {
                                    Logger2.d("音乐", "pushCoreImpl -- send inform IGroupMusicBackgroundClient.METHOD_GET_ADD_MSG");
                                    Logger2.d("SYNC_MUSIC_BUG_FIX_TAG", "同步听push IGroupMusicBackgroundClient.METHOD_GET_ADD_MSG");
                                    CoreManager.getCore(EventPoster.class).post(IGroupMusicBackgroundClient.class, "onGetAddMsg", pushInfo.getGid(), music);
                                } else if (musicPageType == 1) {
                                    Logger2.d("音乐", "pushCoreImpl -- send inform IGrpMusicClient.METHOD_GET_ADD_MSG");
                                    Logger2.d("SYNC_MUSIC_BUG_FIX_TAG", "同步听push IGrpMusicClient.METHOD_GET_ADD_MSG");
                                    CoreManager.getCore(EventPoster.class).post(IGrpMusicClient.class, "onGetAddMsg", pushInfo.getGid(), music);
                                }

                            }else if(msg.getMsgSubType() == 2){
                                // A delete carries only the resource id of the track to remove,
                                // together with the group id.
                                Long resId = msg.getResId();
                                Logger2.d("音乐", "pushCoreImpl -- delete inform typeOfMusicOperationPage ：%d", musicPageType);
                                Logger2.d("SYNC_MUSIC_BUG_FIX_TAG", "同步听push typeOfMusicOperationPage ：%d", musicPageType);
                                if (musicPageType == 0) {
                                    Logger2.d("音乐", "pushCoreImpl -- delete inform IGroupMusicBackgroundClient.METHOD_GET_DEL_MSG");
                                    Logger2.d("SYNC_MUSIC_BUG_FIX_TAG", "同步听push IGroupMusicBackgroundClient");
                                    CoreManager.getCore(EventPoster.class).post(IGroupMusicBackgroundClient.class, "onGetDelMsg", pushInfo.getGid(), resId);
                                } else if (musicPageType == 1) {
                                    Logger2.d("音乐", "pushCoreImpl -- delete inform IGrpMusicClient.METHOD_GET_DEL_MSG");
                                    Logger2.d("SYNC_MUSIC_BUG_FIX_TAG", "同步听push IGrpMusicClient.METHOD_GET_DEL_MSG");
                                    CoreManager.getCore(EventPoster.class).post(IGrpMusicClient.class, "onGetDelMsg", pushInfo.getGid(), resId);
                                }
                            }
                        }
                    } else if (extra != null && extra.getMsgTopType() != null && extra.getMsgTopType() == 3) {
                        // Same unread-resource handling as msgTopType 3 under broastType 1.
                        BroadcastPushMsg msg = extra.getMsg();
                        if (msg != null) {
                            if (msg.getMsgSubType() == 1) {
                                CoreManager.getCore(GroupUnReadService.class).recordUnreadResource(CoreManager.getCore(AccountStore.class).getAccountUid(), pushInfo.getGid(), msg.getUpdateTime(), msg.getFileType(), msg.getUid(), msg.getNick(), msg.getAvatar());
                            } else if (msg.getMsgSubType() == 2) {
                            } else if (msg.getMsgSubType() == 3) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the newest locally stored single-chat message for the account, then asks
     * FriendMessageApi to pull chat messages from the server starting at that message's msgId.
     */
    static class SingleChatQueryTask implements Runnable {

        public SingleChatQueryTask() {

        }

        @Override
        public void run() {
            Logger2.d("群Push", "start query singleChatMessage thread");
            Logger2.d("SingleChat", "start query singleChatMessage thread");
            // Final so the FindCallback can use the same uid for the pull that it used for the
            // query.
            final long currentUid = CoreManager.getCore(AccountStore.class).getAccountUid();
            CoreManager.getCore(FriendMessageApi.class).queryLatestMessage(currentUid,
                    new FindCallback() {
                        @Override
                        public <T> void onFinish(T t) {
                            // The result is cast to SingleMessage, which assumes
                            // queryLatestMessage returns that type.
                            if (t != null) {
                                SingleMessage singleChat = (SingleMessage) t;

                                Logger2.e("SingleChat", "local max msgId:%d; fromUid:%d; toUid:%d, fromOrTo:%d",
                                        singleChat.getMsgId(), singleChat.getFromUid(), singleChat.getToUid(), singleChat.getFromOrTo());
                                CoreManager.getCore(FriendMessageApi.class).pullChatMessages(currentUid, singleChat.getMsgId());

                            } else {
                                // With no local message, 0 is passed as the starting msgId.
                                CoreManager.getCore(FriendMessageApi.class).pullChatMessages(currentUid, 0L);
                            }

                        }
                    });
        }
    }

    /**
     * Called by the push library when its connection is up. The uid it passes is only logged; the
     * sync uses the uid held by AccountStore.
     */
    @Override
    public void onConnect(String uid) {

        Logger2.e("PushCoreImpl", "-----push onConnect uid:%s----", uid);
        long accountUid = CoreManager.getCore(AccountStore.class).getAccountUid();
        // Group messages are synced only when the stored account uid is positive.
        if (accountUid > 0) {
            //登录成功
            CoreManager.getCore(GroupMemberService.class).syncGroupMessages(accountUid);
        }
    }

    @Override
    public void onDisconnect() {
        Logger2.e("PushCoreImpl", "-----push onDisconnect----");
    }

    /**
     * Entry point for every payload. The uri is read once and chooses one of six paths; a uri that
     * matches none of the known values ends up in the system-message batch.
     */
    @Override
    public void onPush(String s) {

        Logger2.d("群Push", "2----------onPush------:%s", s);
        // The string is parsed once here only to read its uri. The group and room paths buffer the
        // raw string itself.
        ImPushMessage imPushMessage = JsonUtils.fromJson(s, ImPushMessage.class);
        String uri = imPushMessage.getUri();
        // Chat pushes are not buffered. A burst only triggers one SingleChatQueryTask, which pulls
        // from the server, so five chat pushes within a second cause a single pull.
        if (ImUriEnum.IM_CHAT.getUri().equals(uri)) {

            if (!chatMsgScheduled) {
                chatMsgScheduled = true;
                chatMsgTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        chatMsgScheduled = false;
                        // The query runs on TaskExecutor rather than on the timer's own thread.
                        TaskExecutor.getInstance().execute(new SingleChatQueryTask(), 0);
                    }
                }, delayMillis);
            }

        } else if (ImUriEnum.GRP_CHAT.getUri().equals(uri)) {

            // The timer is scheduled before the push is added to the buffer. Because the task
            // fires a full delay later, this push still lands in the batch that task takes.
            if (!groupMsgScheduled) {
                groupMsgScheduled = true;
                groupMsgTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The flag is cleared first, then the buffer is copied and cleared under
                        // the same lock as the add in onPush, so no push lands between the copy
                        // and the clear.
                        groupMsgScheduled = false;
                        CopyOnWriteArrayList<String> groupMsgList;
                        synchronized (PushCoreImpl.this) {
                            groupMsgList = new CopyOnWriteArrayList<>(groupMsgBuffer);
                            groupMsgBuffer.clear();
                        }
                        TaskExecutor.getInstance().execute(new GroupMessageTask(groupMsgList), 0);
                    }
                }, delayMillis);
            }
            // The add uses the same lock as the copy-and-clear in the timer task, so each push
            // goes into exactly one group batch.
            synchronized (PushCoreImpl.this) {
                groupMsgBuffer.add(s);
            }
        }  else if (ImUriEnum.RoomChat.getUri().equals(uri)) {
            // Room pushes follow the same schedule-then-buffer pattern as group pushes, but
            // without the lock.
            if (!roomMsgScheduled) {
                roomMsgScheduled = true;
                roomMsgTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        roomMsgScheduled = false;
                        CopyOnWriteArrayList<String> roomMsgList = new CopyOnWriteArrayList<>(roomMsgBuffer);
                        roomMsgBuffer.clear();
                        TaskExecutor.getInstance().execute(new RoomMessageTask(roomMsgList), 0);
                    }
                }, delayMillis);
            }
            roomMsgBuffer.add(s);
        } else if (ImUriEnum.SYN_WATCH.getUri().equals(uri)) {
            // Broadcast pushes skip batching: each one becomes its own task with only the data
            // part of the push.
            TaskExecutor.getInstance().execute(new BroadcastPushTask(imPushMessage.getData()));
        } else if(ImUriEnum.OFFICIAL_PUSH.getUri().equals(uri) || ImUriEnum.ACTIVITY_PUSH.getUri().equals(uri)){
            // Official and activity uris share a single handler, which tells them apart by the
            // fields it reads.
            TaskExecutor.getInstance().execute(new OfficialPushTask(imPushMessage.getData()));
        } else {

            // Every uri not matched above is treated as a system message and batched.
            if (!systemMsgScheduled) {
                systemMsgScheduled = true;
                systemMsgTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        systemMsgScheduled = false;
                        CopyOnWriteArrayList<ImPushMessage> systemMsgs = new CopyOnWriteArrayList<>(systemMsgBuffer);
                        systemMsgBuffer.clear();
                        TaskExecutor.getInstance().execute(new SystemMsgTask(systemMsgs), 0);
                    }
                }, delayMillis);
            }

            // Unlike the group and room buffers, this buffer holds parsed ImPushMessage objects:
            // the string is parsed again into a new instance for it.
            systemMsgBuffer.add(JsonUtils.fromJson(s, ImPushMessage.class));
        }
    }

    /**
     * Posts the uid and push id as JSON to the bind URL, with the token headers from the inherited
     * getDefaultTokenHeaders. The outcome goes to the client chosen by type.
     */
    @Override
    public void bindPushId(String type, Long uid, String pushId) {
        String url = UriConfig.getBindPushIdUrl();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        try {
            jsonObject.put("Uid", uid);
            jsonObject.put("PushId", pushId);
            MyOkHttp.getInstance().post().url(url).headers(headers).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    super.onSuccess(statusCode, response);
                    // A body that parses to a null ServiceResult, or one that does not report
                    // success, counts as a failed bind, so no chat pull is started.
                    ServiceResult serviceResult = JsonUtils.fromJson(response.toString(), ServiceResult.class);
                    // Pushes reach the account from now on: the private messages sent before are pulled.
                    if (serviceResult != null && serviceResult.isSuccess()) {
                        TaskExecutor.getInstance().execute(new SingleChatQueryTask(), 0);
                    }
                    // type chooses which client gets the result: "login" goes to IBindClient,
                    // "reg" goes to IRegClient, and "TYPE_THIRD_ACCOUNT" goes to ILoginClient2.
                    // Any other value is only logged.
                    if (TextUtils.equals("login", type)) {
                        if (serviceResult != null && serviceResult.isSuccess()) {
                            notifyClient(IBindClient.class, "onBindPushIdSuc");
                        } else {
                            // Fail is sent when the server answered but did not report success,
                            // and it carries the server's message. Error, in onFailure, is sent
                            // when the request itself failed.
                            notifyClient(IBindClient.class, "onBindPushIdFail", serviceResult.getMsg());
                        }
                    } else if (TextUtils.equals("reg", type)) {

                        if (serviceResult != null && serviceResult.isSuccess()) {
                            notifyClient(IRegClient.class, "onBindPushIdSuc");
                        } else {
                            notifyClient(IRegClient.class, "onBindPushIdFail", serviceResult.getMsg());
                        }
                    } else if(TextUtils.equals("TYPE_THIRD_ACCOUNT",type)){
                        if (serviceResult != null && serviceResult.isSuccess()) {
                            notifyClient(ILoginClient2.class, "onBindPushIdSuc");
                        } else {
                            notifyClient(ILoginClient2.class, "onBindPushIdFail", serviceResult.getMsg());
                        }
                    }
                    Log.d("PushCoreImpl", "doPostJSON onSuccess JSONObject:" + response);
                }

                // Request-level failures are logged and reported as onBindPushIdError to the same
                // three types; any other type is only logged.
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.d("PushCoreImpl", "doPostJSON error:" + error_msg);
                    if (TextUtils.equals("login", type)) {
                        notifyClient(IBindClient.class, "onBindPushIdError", error_msg);
                    } else if (TextUtils.equals("reg", type)) {
                        notifyClient(IRegClient.class, "onBindPushIdError", error_msg);
                    } else if(TextUtils.equals("TYPE_THIRD_ACCOUNT",type)){
                        notifyClient(ILoginClient2.class, "onBindPushIdError", error_msg);
                    }
                }
            });

        } catch (JSONException e) {
            // A JSONException thrown while building the body means no request is sent and no
            // client is notified.
            e.printStackTrace();
        }
    }

    @Override
    public void unbindPushId(Long uid, String pushId) {
        // Unlike bindPushId, this only logs the result.
        String url = UriConfig.getUnbindPushIdUrl();
        // Builds the same Uid and PushId body, and uses the same token header as bindPushId.
        JSONObject jsonObject = new JSONObject();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        try {
            jsonObject.put("Uid", uid);
            jsonObject.put("PushId", pushId);
            // Both outcomes are only written to the log, so callers get no success or failure
            // callback from unbinding.
            MyOkHttp.getInstance().post().url(url).headers(headers).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    super.onSuccess(statusCode, response);
                    Log.d("PushCoreImpl", "unbind doPostJSON onSuccess JSONObject:" + response);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.d("PushCoreImpl", "unbind doPostJSON error:" + error_msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the push library's log output and forwards it to Logger2. It is handed to the push
     * config by class rather than as an instance.
     */
    public static class HttpLogger implements com.yy.httpproxy.log.Logger {

        @Override
        public void log(int level, String s, Throwable e) {
            // The level argument is ignored: every line is logged at debug level with a "demo "
            // prefix, together with the throwable.
            Logger2.d("DemoLogger", "demo " + s, e);
        }
    }
}
