/*
 * Sends, pulls and stores one-to-one chat messages, keeping SingleMessage rows in the local
 * database through DbManager and reporting every outcome to registered clients instead of
 * returning it. A send posts the message as JSON to the chat endpoint through MyOkHttp. Its
 * callback sets the send state and server id, queues the message to the main-thread handler for
 * the onSendMsgSuc notification, and stores it through saveOrUpdateMessage, which also forwards it
 * to IMessageCore. Pulled batches and push batches are saved and then summarised per conversation
 * through IMessageCore. Queries, read-state updates and deletes are all asynchronous and filtered
 * on the account's loginUid where the method takes one.
 */
package com.alrelix.grouputil_core.im.friend;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.api.SendChatMsgApiResult;
import com.alrelix.grouputil_core.im.api.SingleMessageResult;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.friend.client.IImFriendCoreClient;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.room.clients.IImGroupShareCoreClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomShareCoreClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.utils.RandomHexUtils;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class FriendMessageManager extends BaseCoreClient implements FriendMessageApi {
    /**
     * Log tag used by the fetch and pull logging; the other log calls pass the instance or a fixed
     * label instead.
     */
    private static final String LOG_TAG = FriendMessageManager.class.getName();

    /**
     * Looked up once at construction and read only by loadChatHistory; the other methods fetch
     * AccountStore from CoreManager on each call.
     */
    private AccountStore authCore;

    public FriendMessageManager() {
        authCore = CoreManager.getCore(AccountStore.class);
    }

    /**
     * Hands the caller's callback straight to the seqId lookup, so the callback receives every
     * matching row, possibly none.
     */
    @Override
    public void queryMessagesBySeqId(String mSeqId, FindMultiCallback callback) {
        DbManager.where("seqId = ?", mSeqId).findAsync(SingleMessage.class).listen(callback);
    }

    /**
     * Picks update or insert by seqId: when any row already has this seqId, all rows with it are
     * overwritten from this object, otherwise a new row is saved. Neither write's result is
     * observed.
     */
    @Override
    public void saveOrUpdateMessage(SingleMessage singleMessage) {
        DbManager.where("seqId = ?", singleMessage.getSeqId()).findAsync(SingleMessage.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if (t != null && t.size() > 0)
                    singleMessage.updateAllAsync("seqId = ?", singleMessage.getSeqId()).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {

                        }
                    });
                else
                    singleMessage.saveAsync().listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                // Runs as soon as the write has been started, not after it finishes, and runs in
                // both branches. The friend uid passed on is the receiver, so for a message this
                // account sent it is the peer.
                long friendUid = singleMessage.getToUid();
                CoreManager.getCore(IMessageCore.class).receiveSingleMessage(singleMessage, friendUid);
            }
        });
    }

    /**
     * Called for failed sends as well as successful ones. The message is queued to mHandler, and
     * the onSendMsgSuc notification reaches clients later on the main thread.
     */
    @Override
    public void notifySendSuccess(SingleMessage singleMessage) {
        Message message = mHandler.obtainMessage();
        // 2448：发送结果，交给主线程通知
        message.what = 2448;

        Bundle bundle = new Bundle();
        // The key must match the one mHandler reads back.
        bundle.putSerializable("MsgObject", singleMessage);
        message.setData(bundle);

        mHandler.sendMessage(message);
    }

    @Override
    public void finishSendMessage(SingleMessage singleMessage) {
        // Clients are notified before the save is started, and the save result is not listened to.
        // They get a copy: the send that follows changes the message's state before the main
        // thread delivers this notification.
        notifyClient(IImFriendCoreClient.class, "onSendMsgSuc", JsonUtils.fromJson(JsonUtils.toJson(singleMessage), SingleMessage.class));
        singleMessage.saveAsync().listen(null);
    }

    /**
     * Every path that passes the two guards ends with the message stored through
     * saveOrUpdateMessage, in either the success or the failure state.
     */
    @Override
    public void sendMessageToServer(String seqId, SingleMessage singleMessage) {
        try {
            // With no network the request is never built: the message is marked failed, queued for
            // notification and stored right away.
            if (!NetworkUtil.isNetworkAvailable(BasicConfig.INSTANCE.getAppContext())) {
                singleMessage.setSendState(SingleMessage.MSG_SEND_STATE_FAIL);
                notifySendSuccess(singleMessage);
                saveOrUpdateMessage(singleMessage);
                Logger2.info(this, "network is not available");
                return;
            }
            // A receiver of zero or below, or a negative sender, returns without touching the send
            // state, notifying anyone or storing the message. A sender of zero passes.
            if (singleMessage.getToUid() <= 0 || singleMessage.getFromUid() < 0) {
                return;
            }
            String path = UriConfig.getSendChatMsgUrl();
            JSONObject jsonBody = new JSONObject();
            // The token headers come from the BaseCoreClient parent under this key; the pull and
            // share requests build theirs the same way.
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");

            // The caller's seqId goes to the server, and the same value later picks between update
            // and insert in saveOrUpdateMessage.
            jsonBody.put("seqId", seqId);
            jsonBody.put("fromUid", singleMessage.getFromUid());
            jsonBody.put("toUid", singleMessage.getToUid());
            jsonBody.put("msgType", singleMessage.getMsgType());
            jsonBody.put("msgBody", singleMessage.getMsgBody());

            MyOkHttp.getInstance().post()
                    .url(path).headers(headers).jsonParams(jsonBody.toString()).tag(this)
                    .enqueue(new JsonResponseCallback() {
                       @Override
                       public void onSuccess(int i, JSONObject jsonObject) {
                           // A null body is only logged: the message keeps its earlier send state,
                           // and no notification or save happens.
                           if(jsonObject != null){
                                 SendChatMsgApiResult response = JsonUtils.fromJson(jsonObject.toString(), SendChatMsgApiResult.class);
                                 // A body that can't be parsed, or whose data list is empty, is
                                 // handled exactly like a transport failure by passing the raw
                                 // body to onFailure.
                                 if (response == null || response.getData() == null || response.getData().size() == 0) {
                                     onFailure(i, jsonObject.toString());
                                     return;
                                 }
                                 // Only the first data entry is read, for the server msgId and
                                 // lastModify.
                                 long msgId = response.getData().get(0).getMsgId();
                                 singleMessage.setMsgId(msgId);
                                 singleMessage.setLastModify(response.getData().get(0).getLastModify());
                                 // Stamped with the current account so the row is found by the
                                 // loginUid filters used in the read-state and delete methods.
                                 singleMessage.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
                                 singleMessage.setSendState(SingleMessage.MSG_SEND_STATE_SUCCESS);
                                 // The notification is queued before the store starts, so clients
                                 // may see the new state before the row is written.
                                 notifySendSuccess(singleMessage);
                                 saveOrUpdateMessage(singleMessage);
                           }
                           Logger2.info(this,"doPostJSON onSuccess JSONObject:" + jsonObject);
                       }

                       @Override
                       public void onFailure(int i, String s) {
                           Logger2.info(this,"doPostJSON onFailure:" + s);
                           singleMessage.setSendState(SingleMessage.MSG_SEND_STATE_FAIL);
                           notifySendSuccess(singleMessage);
                           saveOrUpdateMessage(singleMessage);
                       }
                   }
                    );
        } catch (JSONException e) {
            // JSONException can only come from building the request body, so the message is marked
            // failed before any request is sent.
            e.printStackTrace();
            singleMessage.setSendState(SingleMessage.MSG_SEND_STATE_FAIL);
            notifySendSuccess(singleMessage);
            saveOrUpdateMessage(singleMessage);
        }
    }

    /**
     * Same request as sendMessageToServer but with no network check. Success also reports to the
     * share clients picked by type, and failure also fires onSendMsgFail.
     */
    @Override
    public void sendShareMessage(SingleMessage message, int type) {
        try {
            if (message.getToUid() <= 0 || message.getFromUid() < 0) {
                return;
            }

            String path = UriConfig.getSendChatMsgUrl();
            JSONObject jsonBody = new JSONObject();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            // A new random seqId is generated for the request, separate from any seqId already set
            // on the message.
            jsonBody.put("seqId", RandomHexUtils.nextHex());
            jsonBody.put("fromUid", message.getFromUid());
            jsonBody.put("toUid", message.getToUid());
            jsonBody.put("msgType", message.getMsgType());
            jsonBody.put("msgBody", message.getMsgBody());

            MyOkHttp.getInstance().post()
                    .url(path).headers(headers).jsonParams(jsonBody.toString()).tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            if(jsonObject != null){
                                SendChatMsgApiResult response = JsonUtils.fromJson(jsonObject.toString(), SendChatMsgApiResult.class);
                                long msgId = response.getData().get(0).getMsgId();
                                message.setMsgId(msgId);
                                message.setLastModify(response.getData().get(0).getLastModify());
                                message.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
                                // The stored row starts with an unread count of 1.
                                message.setUnReadCount(1);
                                message.setSendState(SingleMessage.MSG_SEND_STATE_SUCCESS);
                                // All success notifications wait for this save to finish, and they
                                // fire whatever its success flag says.
                                message.saveAsync().listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        notifyClient(IImFriendCoreClient.class, "onSendMsgSuc", message);
                                        notifyClient(ISystemMsgClient.class, "notifySaveChatMsgSuccess");
                                        // Type 1 reports a room share (two events, with 1 and then
                                        // 2), type 2 a group share. Any other type gets only the
                                        // two general notifications.
                                        if (type == 1) {
                                            notifyClient(IImRoomShareCoreClient.class, "onShareRoomMsgSuc", 1);
                                            notifyClient(IImRoomShareCoreClient.class, "onShareRoomMsgRes", 2);
                                        } else if (type == 2) {
                                            notifyClient(IImGroupShareCoreClient.class, "onShareGroupMsgSuc");
                                        }
                                    }
                                });
                                // Started without waiting for the save above, so a seqId lookup, a
                                // second write and the IMessageCore forwarding run alongside it.
                                saveOrUpdateMessage(message);
                            }
                            Logger2.info(this, "doPostJSON onSuccess JSONObject:" + jsonObject);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            Logger2.info(this, "doPostJSON onFailure:" + s);
                            // The failure event fires first. The later queued notification still
                            // uses onSendMsgSuc, now carrying the failed state.
                            notifyClient(IImFriendCoreClient.class, "onSendMsgFail");
                            message.setSendState(SingleMessage.MSG_SEND_STATE_FAIL);
                            notifySendSuccess(message);
                            saveOrUpdateMessage(message);
                        }
                    }
                    );
        } catch (JSONException e) {
            e.printStackTrace();
            message.setSendState(SingleMessage.MSG_SEND_STATE_FAIL);
            notifySendSuccess(message);
            saveOrUpdateMessage(message);
        }
    }

    /**
     * Asks the server for the chat messages after lastMsgId for userId and saves them. It reports
     * only failures, so callers learn nothing when the save succeeds.
     */
    public void fetchSingleMessage(final Long userId, Long lastMsgId) {
        try {
            // Both arguments are unboxed here, so a null Long throws NullPointerException before
            // the guard. A user id of zero or below, or a negative message id, returns without a
            // request.
            if (userId <= 0 || lastMsgId < 0) {
                return;
            }

            String path = UriConfig.getPullChatMsgUrl();
            JSONObject jsonBody = new JSONObject();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            jsonBody.put("uid", userId);
            jsonBody.put("msgId", lastMsgId);

            MyOkHttp.getInstance().post()
                    .url(path).headers(headers).jsonParams(jsonBody.toString()).tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            Logger2.info(LOG_TAG, "getSingleChatMsg response:%s", jsonObject.toString());
                            SingleMessageResult singleMessageResult = JsonUtils.fromJson(jsonObject.toString(), SingleMessageResult.class);
                            if (singleMessageResult != null) {
                                // Messages are saved only when the result code is 0 and the data
                                // list holds at least one entry; otherwise the response is only
                                // logged.
                                if (singleMessageResult.getCode() == 0 && singleMessageResult.getData() != null && singleMessageResult.getData().size() > 0) {
                                    for (SingleMessage msg : singleMessageResult.getData()) {
                                        // Each message is saved one at a time with no listener, so
                                        // write errors aren't seen, and no client is told when
                                        // they finish.
                                        msg.saveAsync();
                                    }
                                }
                            }
                            Logger2.info(this, "doPostJSON onSuccess JSONObject:" + jsonObject);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            Logger2.info(this, "doPostJSON onFailure:" + s);
                            // Only transport failures reach clients; a non-zero result code is
                            // silent.
                            notifyClient(IImFriendCoreClient.class, "onReceiveMsgFail");
                        }
                    }
                    );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls messages for sourceId after msgId, stores all of them in one batch save, then writes
     * one conversation summary per chat partner. Clients then receive the batch grouped by sender.
     */
    @Override
    public void pullChatMessages(Long sourceId, Long msgId) {
        try {
            if (sourceId <= 0 || msgId < 0) {
                return;
            }

            String path = UriConfig.getPullChatMsgUrl();
            JSONObject jsonBody = new JSONObject();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            jsonBody.put("uid", sourceId);
            jsonBody.put("msgId", msgId);

            MyOkHttp.getInstance().post()
                    .url(path).headers(headers).jsonParams(jsonBody.toString()).tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            if(jsonObject != null){
                                SingleMessageResult singleMessageResult = JsonUtils.fromJson(jsonObject.toString(), SingleMessageResult.class);
                                final Map<Long, List<SingleMessage>> mFriendChatMap = new HashMap<>(); //按发送者uid分组的消息
                                final Map<Long, List<SingleMessage>> partnerChatMap = new HashMap<>();

                                final List<SingleMessage> messages = singleMessageResult.getData();
                                // Read once so that every partner choice in this batch uses the
                                // same account uid.
                                final long accountUid = CoreManager.getCore(AccountStore.class).getAccountUid();

                                if(messages != null && messages.size() > 0){
                                    final int count = messages.size();

                                    for(int a = 0; a < count; a++){
                                        SingleMessage message = messages.get(a);
                                        Logger2.info(LOG_TAG,"CoreManager.getCore(IAuthCore.class).getUid():%d",CoreManager.getCore(AccountStore.class).getAccountUid());
                                        // Every pulled message is stamped with the current account
                                        // before the batch save, which is what ties it to the
                                        // loginUid filters.
                                        message.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());

                                        if (mFriendChatMap.get(message.getFromUid()) != null) {
                                            List<SingleMessage> friendChat = mFriendChatMap.get(message.getFromUid());
                                            friendChat.add(message);
                                        } else {
                                            List<SingleMessage> friendChat = new ArrayList<>();
                                            friendChat.add(message);
                                            mFriendChatMap.put(message.getFromUid(), friendChat);
                                        }
                                        // Example with account 100 and messages 200→100, 100→200,
                                        // 300→100: the sender map becomes {200:[m1], 100:[m2],
                                        // 300:[m3]} and the partner map {200:[m1,m2], 300:[m3]}.
                                        long partnerUid = accountUid == message.getFromUid() ? message.getToUid() : message.getFromUid();
                                        if (partnerChatMap.get(partnerUid) == null) {
                                            partnerChatMap.put(partnerUid, new ArrayList<SingleMessage>());
                                        }
                                        partnerChatMap.get(partnerUid).add(message);
                                    }

                                        // The callback ignores the success flag, so the summaries
                                        // and notifications are produced even if the batch save
                                        // failed.
                                        DbManager.saveAllAsync(messages).listen(new SaveCallback() {
                                            @Override
                                            public void onFinish(boolean success) {
                                                // Each partner's row is saved from its own list:
                                                // its last message and its count. When the current
                                                // account sent that message, the partner is its
                                                // receiver; otherwise the partner is its sender.
                                                for (List<SingleMessage> chat : partnerChatMap.values()) {
                                                    SingleMessage lastMsg = chat.get(chat.size() - 1);
                                                    long partner = accountUid == lastMsg.getFromUid() ? lastMsg.getToUid() : lastMsg.getFromUid();
                                                    CoreManager.getCore(IMessageCore.class).saveSingleMessage(accountUid, partner, chat.size(), lastMsg, null);
                                                }
                                                // Recent-message listeners are asked to reload
                                                // first; friend clients then get the map keyed by
                                                // sender uid, not by partner.
                                                CoreManager.notifyClients(IMessageClient.class,"notifyNeed2ReqRecentMsg");
                                                notifyClient(IImFriendCoreClient.class, "onReceiveMsgSuc", mFriendChatMap);
                                            }
                                        });

                                }
                            }
                            Logger2.info("群Push", "doPostJSON onSuccess JSONObject:" + jsonObject);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            Logger2.info("群Push", "doPostJSON onFailure:" + s);
                            // A failed pull is reported with the same onSendMsgFail event that
                            // send failures use.
                            notifyClient(IImFriendCoreClient.class, "onSendMsgFail");
                        }
                    }
                    );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds this account's newest row, by local id, whose fromOrTo is 0 (the value buildMessage
     * sets) and whose msgType is below 6500. Only id and msgId are loaded, so other fields on the
     * result stay unset. The arguments are passed as strings.
     */
    @Override
    public void queryLatestMessage(long uid, FindCallback callback) {
        DbManager.select("id", "msgId").where("loginuid = ? and fromorto = ? and msgType < ?", "" + uid, "0", "6500")
                .order("id desc").findFirstAsync(SingleMessage.class).listen(callback);
    }

    /**
     * Runs two independent queries. The first asks the server for messages newer than the newest
     * local one in this conversation. The second loads up to limit of the newest local rows.
     */
    @Override
    public void loadChatHistory(int limit, long targetUserId) {
        // Newest local row of the conversation, in either direction. When there is none, no server
        // fetch is made.
        DbManager.select("id", "msgId", "fromUid", "toUid", "msgBody", "msgType", "lastModify", "fromOrTo")
                .where("(fromUid = ? and toUid = ?) or (fromUid = ? and toUid = ?)",
                        authCore.getAccountUid() + "", targetUserId + "", targetUserId + "", authCore.getAccountUid() + "")
                .order("id desc")
                .findFirstAsync(SingleMessage.class).listen(new FindCallback() {
            @Override
            public <T> void onFinish(T t) {
                if (t != null) {
                    SingleMessage msg = (SingleMessage) t;
                    if (msg != null) {
                        // The fetch is keyed by the account's own uid and the newest local msgId,
                        // not by targetUserId.
                        fetchSingleMessage(authCore.getAccountUid(), msg.getMsgId());
                    }
                }
            }
        });

        // Loads the newest limit rows by local id with the same column set, in descending order.
        DbManager.select("id", "msgId", "fromUid", "toUid", "msgBody", "msgType", "lastModify", "fromOrTo")
                .where("(fromUid = ? and toUid = ?) or (fromUid = ? and toUid = ?)",
                        authCore.getAccountUid() + "", targetUserId + "", targetUserId + "", authCore.getAccountUid() + "")
                .order("id desc")
                .limit(limit)
                .findAsync(SingleMessage.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if (t != null && t.size() > 0) {
                    // The page is reordered by ascending local id, so clients receive it oldest
                    // first. Example: ids 9, 8, 7 become 7, 8, 9.
                    Collections.sort(t, new Comparator<T>() {
                        @Override
                        public int compare(T o1, T o2) {
                            return (int) (((SingleMessage) o1).getId() - ((SingleMessage) o2).getId());
                        }
                    });
                    // Posted through EventPoster rather than notifyClient. An empty or null result
                    // posts nothing, so clients get no event for an empty history.
                    CoreManager.getCore(EventPoster.class).post(IImFriendCoreClient.class, "onLoadMsgSuc", t);
                }
            }
        });
    }

    /**
     * Marks as read every unread row of loginUid that has targetUid as sender or receiver,
     * covering both directions. No client is notified.
     */
    @Override
    public void markMessagesRead(final long loginUid, long targetUid) {
        ContentValues cv = new ContentValues();
        cv.put("readState", 1);
        DbManager.updateAllAsync(SingleMessage.class, cv,
                "loginUid = ? and ( fromUid = ? or toUid = ? ) and readState = ?",
                loginUid + "", targetUid + "", targetUid + "", "0")
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {

                    }
                });
    }

    /**
     * Marks as read the unread rows of loginUid in which both userA and userB appear as sender or
     * receiver. Example with A=100 and B=200: a 200→100 row matches, a 300→100 row doesn't.
     */
    @Override
    public void markConversationRead(final long loginUid, long userA, long userB) {
        ContentValues cv = new ContentValues();
        cv.put("readState", 1);
        DbManager.updateAllAsync(SingleMessage.class, cv,
                "loginUid = ? and ( fromUid = ? or toUid = ? ) and ( fromUid = ? or toUid = ? ) and readState = ?",
                loginUid + "", userA + "", userA + "", userB + "", userB + "", "0")
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        // Clients are notified only when at least one row changed, so repeating
                        // the call on a conversation already read stays silent.
                        if (rowsAffected > 0) {
                            CoreManager.notifyClients(IImFriendCoreClient.class, "onUpdateMsgReadStateSuc");
                        }
                    }
                });
    }

    /**
     * Removes the recent-conversation row and every stored message between userA and userB for
     * loginUid. The two deletes are started independently.
     */
    @Override
    public void clearChatHistory(long loginUid, long userA, long userB) {
        // The friend row is the side that isn't the logged-in user. With login 100, (A=100, B=200)
        // and (A=200, B=100) both delete friendUid 200. Only userA is compared, so any other
        // pairing uses userA as the friend.
        if (loginUid == userA) {
            DbManager.deleteAllAsync(RecentMessage.class, "loginUid = ? and friendUid = ?", String.valueOf(loginUid), String.valueOf(userB)).listen(new UpdateOrDeleteCallback() {
                @Override
                public void onFinish(int rowsAffected) {

                }
            });
        } else {
            DbManager.deleteAllAsync(RecentMessage.class, "loginUid = ? and friendUid = ?", String.valueOf(loginUid), String.valueOf(userA)).listen(new UpdateOrDeleteCallback() {
                @Override
                public void onFinish(int rowsAffected) {

                }
            });
        }
        // Matches both directions, A→B and B→A, but only rows stored under loginUid.
        DbManager.deleteAllAsync(SingleMessage.class, "loginUid = ? and ( ( fromUid = ? and toUid = ? ) or ( fromUid = ? and toUid = ? ) )",
                loginUid + "", userA + "", userB + "", userB + "", userA + "").listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                // Fires whenever the message delete finishes, even with zero rows removed and
                // without waiting for the recent-row delete.
                CoreManager.notifyClients(IImFriendCoreClient.class, "onClearMsgSuc");
            }
        });
    }

    /**
     * Builds an unsaved system message that appears to come from targetUid to the current account,
     * already marked read, with fromOrTo set to 0.
     */
    @Override
    public SingleMessage buildMessage(long targetUid, long msgId, String msgContent, long lastModify) {
        SingleMessage sysMsg = new SingleMessage();
        sysMsg.setFromOrTo(0);
        sysMsg.setFromUid(targetUid);
        sysMsg.setToUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        sysMsg.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        sysMsg.setReadState(SingleMessage.MSG_READ_STATE_READ);
        sysMsg.setMsgType(SingleMessage.MSG_TYPE_SYS);
        sysMsg.setMsgId(msgId);
        sysMsg.setMsgBody(msgContent);
        // lastModify is taken as seconds and stored as the formatted date-time string.
        sysMsg.setLastModify(DateUtils2.formatDateTimeFromSeconds(lastModify));
        sysMsg.setReadState(SingleMessage.MSG_READ_STATE_READ);

        return sysMsg;
    }

    /**
     * For each pushed message, checks by msgId whether it is already stored, updates the
     * conversation summary only for new ones, and saves or updates every message. A null or empty
     * list does nothing.
     */
    @Override
    public void receivePushMessages(List<SingleMessage> messages) {
        if (messages != null && messages.size() > 0) {
            final int count = messages.size();
            final int last = count - 1;
            final long loginUid = CoreManager.getCore(AccountStore.class).getAccountUid();
            final List<SingleMessage> list = new ArrayList<>();  //本地数据库中尚不存在的消息
            // Counts down once per finished lookup, so the notification block below runs in
            // exactly one callback, whichever finishes last.
            final AtomicInteger pending = new AtomicInteger(count);
            for (int idx = 0; idx < count; idx++) {
                final SingleMessage msg = messages.get(idx);
                final int index = idx;
                //检查本地数据库是否有该消息
                DbManager.where("msgId = ?", msg.getMsgId() + "").findAsync(SingleMessage.class).listen(new FindMultiCallback() {
                    @Override
                    public <T> void onFinish(List<T> t) {
                        if (t == null || t.size() == 0) {
                            // A message with no stored row for its msgId counts as new.
                            list.add(msg);
                        }

                        // This runs after the lookup has finished. Only messages present in list
                        // are handed to IMessageCore here, and only the last index passes true.
                        if (list.contains(msg)) {
                            long fromUid = msg.getFromUid();
                            long toUid = msg.getToUid();
                            // The partner is the receiver when this account sent the message,
                            // otherwise the sender. Example: with login 100, 100→200 gives 200 and
                            // 300→100 gives 300.
                            long uid = (loginUid == fromUid) ? toUid : fromUid;
                            // index is the position in the input list, not callback order, so true
                            // goes with the final input message even if its lookup finishes
                            // earlier. A final message that is already stored never passes true.
                            if (index == last) {
                                CoreManager.getCore(IMessageCore.class).updateSingleConversation(loginUid, msg, uid, true);
                            } else {
                                CoreManager.getCore(IMessageCore.class).updateSingleConversation(loginUid, msg, uid, false);
                            }
                        }

                        // Every message, new or already stored, is written keyed by msgId, so a
                        // repeated push updates in place.
                        msg.saveOrUpdateAsync("msgId = ?", msg.getMsgId() + "").listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                            }
                        });

                        // Clients are told about new push messages once every lookup has finished,
                        // and only when list holds at least one entry.
                        if (pending.decrementAndGet() == 0 && list != null && list.size() > 0) {
                            CoreManager.notifyClients(IPushClient.INotifyReceivePushMsgClient.class, "notifyReceivePushMsg");
                            CoreManager.notifyClients(IMessageClient.class, "notifyToMessageFragmentResult");
                        }
                    }
                });
            }
        }
    }

    /**
     * Bound to the main looper, so the payloads queued by notifySendSuccess reach clients on the
     * main thread in the order they were queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2448:
                    SingleMessage message = (SingleMessage) msg.getData().getSerializable("MsgObject");
                    // The if covers only the notify call: break runs either way, so a missing
                    // payload is dropped instead of falling through to default.
                    if(message != null)
                      notifyClient(IImFriendCoreClient.class, "onSendMsgSuc", message);
                      break;
                default:
                    // Any other message code is passed to the base Handler.
                    super.handleMessage(msg);
            }
        }
    };

}
