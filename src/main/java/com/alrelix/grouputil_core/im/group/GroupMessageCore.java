/*
 * Keeps group chat messages in the local LitePal database and moves them between the server, that
 * database, IMessageCore.saveGroupMessage and IImGroupMessageCoreClient callbacks. An outgoing
 * message is first stored and announced by saveNewMsg. sendMsg then posts it to the server and, on
 * each decided outcome, sets its send state, announces it on the main thread through postSaveMsg
 * and rewrites the stored row through updateMsg, which finds it by seqId. Incoming messages go
 * through receiveMsgs or saveReceivedMsgs, and history comes from a raw SQL query that keeps one
 * row per msgId. Nearly all database work finishes asynchronously, so results reach callers
 * through named callbacks rather than return values.
 */
package com.alrelix.grouputil_core.im.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.im.api.SendChatMsgApiResult;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.utils.RandomHexUtils;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;
import org.litepal.tablemanager.Connector;

public class GroupMessageCore extends BaseCoreClient implements IImGroupMessageCore {

    private static final String TAG = GroupMessageCore.class.getSimpleName();

    private AccountStore authCore = CoreManager.getCore(AccountStore.class);

    /**
     * Delivers save notifications on the main thread: postSaveMsg sends what 85 with the
     * GroupMessage as obj, and this handler passes that message to onSaveGroupMsgSuc. Any other
     * what value is ignored.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 85:
                    GroupMessage grpMsg = (GroupMessage) msg.obj;
                    notifyClient(IImGroupMessageCoreClient.class,
                            "onSaveGroupMsgSuc",
                            grpMsg);
                    break;
            }
        }
    };

    /**
     * Asynchronously finds every stored row with the given seqId and hands the matching list to
     * the caller's callback, not to clients.
     */
    @Override
    public void queryBySeqId(String seqId, FindMultiCallback findMultiCallback) {
        DbManager.where("seqId = ?", seqId)
                .findAsync(GroupMessage.class)
                .listen(findMultiCallback);
    }

    /**
     * Rewrites the stored rows that share the message's seqId, then passes the message to storeMsg
     * so IMessageCore receives it as well. If no row has that seqId, nothing is written, so a
     * message must already be saved (for example by saveNewMsg) before its send result can be
     * recorded.
     */
    @Override
    public void updateMsg(GroupMessage message) {
        DataSupport.where("seqId = ?", message.getSeqId())
                .findAsync(GroupMessage.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                if (!StringUtils.isEmpty(list)) {
                    // The update starts only after the lookup has returned rows, and its
                    // affected-row count is not inspected.
                    message.updateAllAsync("seqId = ?", message.getSeqId())
                            .listen(new UpdateOrDeleteCallback() {
                                @Override
                                public void onFinish(int rowsAffected) {

                                }
                            });
                    // storeMsg is reached through CoreManager rather than through this, and it
                    // always passes the flag as true.
                    CoreManager.getCore(IImGroupMessageCore.class).storeMsg(message);
                }
            }
        });
    }

    /**
     * Queues the message for mainHandler, so onSaveGroupMsgSuc fires later on the main thread
     * whichever thread calls this.
     */
    @Override
    public void postSaveMsg(GroupMessage grpMsg) {
        Message msg = mainHandler.obtainMessage();
        msg.what = 85;
        msg.obj = grpMsg;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void saveNewMsg(GroupMessage grpMsg) {
        long loginUserId = CoreManager.getCore(AccountStore.class).getAccountUid();
        grpMsg.setLoginUid(loginUserId);
        // Clients get a copy: the send that follows changes the message's state before the main
        // thread delivers this notification.
        postSaveMsg(JsonUtils.fromJson(JsonUtils.toJson(grpMsg), GroupMessage.class));
        grpMsg.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    @Override
    public void sendMsg(final String key, final GroupMessage msg) {
        // With no network the request is skipped entirely and the message is marked failed at
        // once.
        if (!NetworkUtil.isNetworkAvailable(BasicConfig.INSTANCE.getAppContext())) {
            msg.setSendState(GroupMessage.MSG_SEND_STATE_FAIL);
            postSaveMsg(msg);
            updateMsg(msg);
            Logger2.info(this, "network is not available");
            return;
        }
        try {
            String url = UriConfig.getSendGroupMsgUrl();
            JSONObject obj = new JSONObject();
            Map<String,String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            obj.put("groupId", msg.getGroupId());
            // The server receives key as seqId. The success branch copies key onto msg, while the
            // failure branches rely on the seqId msg already carries for updateMsg to find its
            // row.
            obj.put("seqId", key);
            obj.put("msgType", msg.getMsgType());
            obj.put("msgBody", msg.getMsgBody());
            MyOkHttp.getInstance().postJson().url(url).headers(headers).jsonParams(obj.toString())
                    .tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A null response is only logged and leaves the send state unchanged.
                    if (response != null) {
                        SendChatMsgApiResult sendChatMsgApiResult = JsonUtils.fromJson(response.toString(), SendChatMsgApiResult.class);
                        // Code 0 counts as sent only when data has at least one entry, and that
                        // first entry supplies the server msgId and lastModify. Code 0 with empty
                        // data changes nothing.
                        if (sendChatMsgApiResult != null && sendChatMsgApiResult.getCode() == 0) {

                            if (sendChatMsgApiResult.getData() != null && sendChatMsgApiResult.getData().size() > 0) {
                                long messageId = sendChatMsgApiResult.getData().get(0).getMsgId();
                                msg.setMsgId(messageId);
                                msg.setSeqId(key);
                                long loginUserId = CoreManager.getCore(AccountStore.class).getAccountUid();
                                msg.setLoginUid(loginUserId);
                                msg.setLastModify(sendChatMsgApiResult.getData().get(0).getLastModify());
                                msg.setSendState(GroupMessage.MSG_SEND_STATE_SUCCESS);
                                msg.setPercent(1.0f);
                                postSaveMsg(msg);
                                updateMsg(msg);

                                // The report is made only for code 0 with data, not for code 1.
                                ReportService.Haidu.reportGroupView(msg.getUid(), msg.getGroupId());
                            }
                        } else if (sendChatMsgApiResult != null && sendChatMsgApiResult.getCode() == 1) {
                            msg.setSendState(GroupMessage.MSG_SEND_STATE_SUCCESS);
                            postSaveMsg(msg);
                            updateMsg(msg);
                        }
                    }
                    Logger2.info(this, "sendGroupMsg onSuccess JSONObject:" + response);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    msg.setSendState(GroupMessage.MSG_SEND_STATE_FAIL);
                    postSaveMsg(msg);
                    updateMsg(msg);
                    Logger2.info(this, "sendGroupMsg onFailure:" + error);
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the request body is handled like a failed send.
            msg.setSendState(GroupMessage.MSG_SEND_STATE_FAIL);
            postSaveMsg(msg);
            updateMsg(msg);
            e.printStackTrace();
        }
    }

    /**
     * Sends an existing message's type and body again under a freshly generated seqId, while msg's
     * own seqId stays unchanged. There is no network check, and nothing is recorded on failure.
     */
    @Override
    public void shareMsg(GroupMessage msg, final int type) {
        try {
            String url = UriConfig.getSendGroupMsgUrl();
            JSONObject obj = new JSONObject();
            Map<String,String>  headers = getDefaultTokenHeaders("grp_util_busi_token");
            obj.put("groupId", msg.getGroupId());
            obj.put("seqId", RandomHexUtils.nextHex());
            obj.put("msgType", msg.getMsgType());
            obj.put("msgBody", msg.getMsgBody());

            MyOkHttp.getInstance().postJson().url(url).headers(headers).jsonParams(obj.toString())
                    .tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response != null) {
                        SendChatMsgApiResult sendChatMsgApiResult = JsonUtils.fromJson(response.toString(), SendChatMsgApiResult.class);
                        if (sendChatMsgApiResult != null
                                && sendChatMsgApiResult.getCode() == 0
                                && sendChatMsgApiResult.getData() != null
                                && sendChatMsgApiResult.getData().size() > 0) {
                            long messageId = sendChatMsgApiResult.getData().get(0).getMsgId();
                            msg.setMsgId(messageId);
                            msg.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
                            msg.setLastModify(sendChatMsgApiResult.getData().get(0).getLastModify());
                            // type decides what follows a successful share: 1 keeps the server
                            // fields only on msg, and 2 stores the message through
                            // saveReceivedMsgs, which also notifies clients. Any other value does
                            // nothing further.
                            if (type == 1) {
                                // 不需要做处理
                            } else if (type == 2) {
                                /* 保存到db并更新msgs */
                                List<GroupMessage> messages = new ArrayList<>();
                                messages.add(msg);
                                CoreManager.getCore(IImGroupMessageCore.class).saveReceivedMsgs(messages);
                            }
                        }
                    }
                    Logger2.info(this, "shareGroupMsg onSuccess JSONObject:" + response);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    Logger2.info(this, "shareGroupMsg onFailure:" + error);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands each message to IMessageCore, then inserts the whole list as one asynchronous batch.
     * onReceiveGroupMsgSuc fires with the full list only if that batch succeeds, and a failed
     * batch reports nothing. Unlike receiveMsgs there is no msgId duplicate check, and a null list
     * throws at size().
     */
    @Override
    public void saveReceivedMsgs(List<GroupMessage> messages) {
        final long loginUserId = CoreManager.getCore(AccountStore.class).getAccountUid();
        int size = messages.size();
        int lastPos = size - 1;
        for (int i = 0; i < size; i++) {
            final GroupMessage grpMsg = messages.get(i);
            // Only the last message gets the flag as true; for three messages the calls pass
            // false, false, true.
            if (i == lastPos)
                CoreManager.getCore(IMessageCore.class).saveGroupMessage(loginUserId,
                        grpMsg,
                        true);
            else
                CoreManager.getCore(IMessageCore.class).saveGroupMessage(loginUserId,
                        grpMsg,
                        false);
        }

        DbManager.saveAllAsync(messages)
                .listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            Logger2.info("PushTimer", "save GroupMessage success and notify ui refresh");
                            CoreManager.notifyClients(IImGroupMessageCoreClient.class,
                                    "onReceiveGroupMsgSuc",
                                    messages);
                        }
                    }
                });
    }

    /**
     * Loads up to num of the newest stored messages, using roomId as the group id. It reorders
     * them oldest first and then posts onLoadGroupMsgSuc through EventPoster.
     */
    @Override
    public void loadLocalMsgs(int num, long roomId) {
        final long loginUserId = CoreManager.getCore(AccountStore.class).getAccountUid();
        List<GroupMessage> messages = queryHistoryFromDb(roomId, null, num);
        // The query returns newest first, so this sort reverses the order: rows fetched with
        // lastModify C, B, A, where A < B < C, come out as A, B, C.
        Collections.sort(messages, new Comparator<GroupMessage>() {
            @Override
            public int compare(GroupMessage lhs, GroupMessage rhs) {
                return compareByLastModify(lhs, rhs);
            }

            public int compareByLastModify(GroupMessage lhs, GroupMessage rhs) {
                Date leftLastModifyTime = DateUtils2.parseDate(lhs.getLastModify());
                Date rightLastModifyTime = DateUtils2.parseDate(rhs.getLastModify());
                // Returns -1 only when the left time is strictly earlier, and 1 otherwise,
                // including for equal times.
                return leftLastModifyTime.before(rightLastModifyTime) ? -1 : 1;
            }
        });
        CoreManager.getCore(EventPoster.class).post(IImGroupMessageCoreClient.class,
                "onLoadGroupMsgSuc",
                messages);
    }

    /**
     * Pages backwards through stored history: a null msg yields the newest num messages, and
     * otherwise only those with a smaller msgId than msg. key and groupId are passed back
     * unchanged in either callback. Results stay newest first, unlike loadLocalMsgs.
     */
    @Override
    public void loadDbHistoryMsgs(String key, long groupId, com.alrelix.grouputil_core.im.bean.Message msg, int num) {
        List<GroupMessage> messages = queryHistoryFromDb(groupId, msg, num);
        // An empty result is reported through the failure callback rather than as an empty list.
        if (StringUtils.isEmpty(messages)) {
            notifyClient(IImGroupMessageCoreClient.class,
                    "onLoadDBHistoryMsgsFail",
                    key,
                    groupId);
        } else {
            notifyClient(IImGroupMessageCoreClient.class,
                    "onLoadDBHistoryMsgsSuc",
                    key,
                    groupId,
                    messages);
        }
    }

    /**
     * Runs raw SQL on the groupmessage table and maps each row into a new GroupMessage. Rows are
     * restricted to the current account, kept once per msgId, ordered by lastModify newest first
     * and capped at num. An optional anchor message limits them to smaller msgIds. Columns not
     * selected, such as readState and seqId, keep whatever a new GroupMessage holds.
     */
    private List<GroupMessage> queryHistoryFromDb(long groupId, com.alrelix.grouputil_core.im.bean.Message msg, int num) {

        Cursor cursor = null;
        long loginUserId = CoreManager.getCore(AccountStore.class).getAccountUid();

        String sql;
        if (msg != null) {
            // 取出比msgId小的消息，每个msgId只取一条，按lastModify倒序
            sql = "select id, msgId as msgId,"
                    + "fromOrTo as fromOrTo,uid,"
                    + "loginUid as loginUid,"
                    + "groupId as groupId,"
                    + "lastModify as lastModify,"
                    + "msgType as msgType,"
                    + "msgBody as msgBody,"
                    + "senderUid as senderUid"
                    + " from  groupmessage where groupId = ?"
                    + " and loginUid = ?"
                    + "  and msgId < ?"
                    + " and id in( select min(id) from groupmessage where groupId=? group by msgId)"
                    + " order by lastModify desc limit ?";
            // The subquery keeps the lowest id for each msgId in the group. With rows id 1 and id
            // 2 both at msgId 10 and id 3 at msgId 11, only ids 1 and 3 remain, and an anchor with
            // msgId 11 leaves just id 1. Bind values are strings built by concatenation, given in
            // placeholder order.
            cursor = Connector.getDatabase().rawQuery(sql, new String[]{""
                    + groupId, ""
                    + loginUserId, ""
                    + msg.getMsgId(), ""
                    + groupId, ""
                    + num});
        } else {
            sql = "select id, msgId as msgId," +
                    "fromOrTo as fromOrTo,uid," +
                    "loginUid as loginUid," +
                    "groupId as groupId," +
                    "lastModify as lastModify," +
                    "msgType as msgType," +
                    "msgBody as msgBody," +
                    "senderUid as senderUid" +
                    " from  groupmessage where groupId = ?" +
                    " and loginUid = ?" +
                    " and id in( select min(id) from groupmessage where groupId=? group by msgId)" +
                    " order by lastModify desc limit ?";
            // This is the same query without the msgId bound, so four values are bound instead of
            // five.
            cursor = Connector.getDatabase().rawQuery(sql, new String[]{""
                    + groupId, ""
                    + loginUserId, ""
                    + groupId, ""
                    + num});
        }
        List<GroupMessage> messages = new ArrayList<>();
        if (cursor != null) {
            try {
                // Columns are read by name, so the aliases in both SQL strings must keep these
                // exact names.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    long recvGrpId = cursor.getLong(cursor.getColumnIndex("groupId"));
                    long msgId = cursor.getLong(cursor.getColumnIndex("msgId"));
                    long uid = cursor.getLong(cursor.getColumnIndex("uid"));
                    int fromOrTo = cursor.getInt(cursor.getColumnIndex("fromOrTo"));
                    int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
                    String msgBody = cursor.getString(cursor.getColumnIndex("msgBody"));
                    String lastModify = cursor.getString(cursor.getColumnIndex("lastModify"));
                    long senderUid = cursor.getLong(cursor.getColumnIndex("senderUid"));

                    GroupMessage grpMsg = new GroupMessage();
                    grpMsg.setId(id);
                    grpMsg.setSenderUid(senderUid);
                    // loginUid is filled from the current account, the same value the query
                    // filtered on.
                    grpMsg.setLoginUid(loginUserId);
                    grpMsg.setLastModify(lastModify);
                    grpMsg.setFromOrTo(fromOrTo);
                    grpMsg.setGroupId(recvGrpId);
                    grpMsg.setMsgType(msgType);
                    grpMsg.setMsgBody(msgBody);
                    grpMsg.setUid(uid);
                    grpMsg.setMsgId(msgId);
                    messages.add(grpMsg);
                }
            } finally {
                // The cursor is closed even when reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messages;
    }

    /**
     * Asynchronously sets readState to 1 on this account's rows in the group that are still at 0,
     * leaving other values untouched. The affected-row count is logged without notifying clients.
     */
    @Override
    public void markGroupMsgsRead(long loginUid, long groupId) {
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        DbManager.updateAllAsync(
                GroupMessage.class, values, "loginUid = ? and groupId = ? and readState = ?",
                String.valueOf(loginUid), String.valueOf(groupId), String.valueOf(0))
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        Logger2.info("群同步消息", "updateSingleChatMsgReadState %d", rowsAffected);
                    }
                });
    }

    /**
     * Runs the same update as markGroupMsgsRead, but clients get onUpdateGrpMsgReadStateSuc when
     * at least one row changed. Calling it again on an already-read group stays silent.
     */
    @Override
    public void markGroupMsgsReadAndNotify(long loginUid, long groupId) {
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        DbManager.updateAllAsync(GroupMessage.class,
                values, "loginUid = ? and groupId = ? and readState = ?",
                String.valueOf(loginUid), String.valueOf(groupId), String.valueOf(0))
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        Logger2.info("群同步消息", "updateMsgReadStateFromMessageFragment %d", rowsAffected);
                        if (rowsAffected > 0) {
                            CoreManager.notifyClients(IImGroupMessageCoreClient.class, "onUpdateGrpMsgReadStateSuc");
                        }
                    }
                });
    }

    /**
     * Asks IMessageCore to delete the conversation for roomId, then deletes every stored message
     * of that group for all accounts, since loginUid is not part of the condition.
     * onClearGroupMsgSuc follows the delete whatever the row count, including 0.
     */
    @Override
    public void clearGroupMsgs(long roomId) {
        CoreManager.getCore(IMessageCore.class)
                .deleteConversation(roomId, "");

        DbManager.deleteAllAsync(
                GroupMessage.class,
                "groupId=?",
                "" + roomId)
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        Logger2.info(TAG, "deleteAllAsync rowsAffected:" + rowsAffected);
                        notifyClient(IImGroupMessageCoreClient.class,
                                "onClearGroupMsgSuc");
                    }
                });
    }

    /**
     * Builds, but does not save, a system message already marked read, with fromOrTo 0 and the
     * current account as owner. lastModify arrives in seconds and is stored as the formatted
     * string that the history queries order by.
     */
    @Override
    public GroupMessage createMessage(long groupId,
                                      long uid,
                                      long msgId,
                                      String content,
                                      long lastModify) {
        GroupMessage grpMsg = new GroupMessage();
        grpMsg.setFromOrTo(0);
        grpMsg.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        grpMsg.setReadState(GroupMessage.MSG_READ_STATE_READ);
        grpMsg.setMsgType(GroupMessage.MSG_TYPE_SYS);
        grpMsg.setUid(uid);
        grpMsg.setMsgId(msgId);
        grpMsg.setGroupId(groupId);
        grpMsg.setMsgBody(content);
        grpMsg.setLastModify(DateUtils2.formatDateTimeFromSeconds(lastModify));
        grpMsg.setReadState(GroupMessage.MSG_READ_STATE_READ);
        return grpMsg;
    }

    /**
     * Handles each message separately: it is looked up by msgId asynchronously, and clients get
     * onReceiveGroupMsgSuc with a one-element list only when no stored row has that msgId. The
     * message is then saved, or overwritten under its msgId. A null or empty list is ignored.
     */
    @Override
    public void receiveMsgs(List<GroupMessage> messages) {
        if (messages != null && messages.size() > 0) {
            int size = messages.size();
            int lastPos = size - 1;
            long loginUserId = CoreManager.getCore(AccountStore.class).getAccountUid();

            for (int i = 0; i < size; i++) {
                final GroupMessage msg = messages.get(i);

                DbManager.where("msgId = ?", "" + msg.getMsgId())
                        .findAsync(GroupMessage.class)
                        .listen(new FindMultiCallback() {
                            @Override
                            public <T> void onFinish(List<T> list) {
                                // Checking before saving keeps an already stored msgId from being
                                // announced again. The save runs either way, so the stored row
                                // takes the newest content.
                                if (StringUtils.isEmpty(list)) {
                                    CoreManager.notifyClients(IImGroupMessageCoreClient.class,
                                            "onReceiveGroupMsgSuc",
                                            Collections.singletonList(msg));
                                }
                                msg.saveOrUpdateAsync("msgId = ?", "" + msg.getMsgId())
                                        .listen(new SaveCallback() {
                                            @Override
                                            public void onFinish(boolean success) {
                                            }
                                        });
                            }
                        });

                // These calls do not wait for the lookups above; as in saveReceivedMsgs, only the
                // last message passes the flag as true.
                if (i == lastPos) {
                    saveMessage(loginUserId,
                            msg,
                            true);
                } else {
                    saveMessage(loginUserId,
                            msg,
                            false);
                }
            }
        }
    }

    /**
     * Hands one message to IMessageCore under the current account, with the flag set to true.
     */
    @Override
    public void storeMsg(GroupMessage grpMsg) {
        long loginUserId = CoreManager.getCore(AccountStore.class).getAccountUid();
        CoreManager.getCore(IMessageCore.class).saveGroupMessage(loginUserId,
                grpMsg,
                true);
    }

    /**
     * Performs the same hand-off as storeMsg, but the caller supplies the account uid and the
     * flag.
     */
    @Override
    public void saveMessage(long loginUserId, GroupMessage grpMsg, boolean updateQuickList) {
        CoreManager.getCore(IMessageCore.class).saveGroupMessage(loginUserId,
                grpMsg,
                updateQuickList);
    }

    /**
     * Clears the group's messages and conversation first, then drops the group through
     * GroupInfoService. clearGroupMsgs only starts asynchronous deletes, and this method does not
     * wait for them to finish.
     */
    @Override
    public void removeGroup(long roomId) {
        clearGroupMsgs(roomId);
        CoreManager.getCore(GroupInfoService.class).dropGroup(roomId);
    }
}
