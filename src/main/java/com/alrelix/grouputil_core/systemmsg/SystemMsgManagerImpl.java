package com.alrelix.grouputil_core.systemmsg;

import android.content.ContentValues;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.response.TypedResponseCallback;
import com.alrelix.grouputil_core.push.entity.ImPushMessage;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps system notices in the local database, one row per account and msgId.
 */
public class SystemMsgManagerImpl extends BaseCoreClient implements SystemMsgManager {

    private static final String TAG = "SystemMsgManager";
    /**
     * Rows per page. The next page starts below the smallest msgId already shown.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Read on each call so queries and updates follow whichever account is signed in now.
     */
    private long accountUid() {
        return CoreManager.getCore(AccountStore.class).getAccountUid();
    }

    @Override
    public void saveSystemMsgs(List<PushMessage2SystemMsg> msgs) {
        // When nothing is saved, the message core is not called and the unread states are not
        // sent.
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        PushMessage2SystemMsg last = null;
        for (PushMessage2SystemMsg msg : msgs) {
            if (msg == null) {
                continue;
            }
            // The upsert is keyed on uid and msgId, so a push that arrives both live and by
            // offline sync stays one row.
            msg.saveOrUpdate("uid = ? and msgId = ?", String.valueOf(msg.getUid()), String.valueOf(msg.getMsgId()));
            // Only the last non-null notice goes to the message core, so list order decides which
            // one it gets.
            last = msg;
        }
        if (last == null) {
            return;
        }
        // The count includes null entries that were skipped.
        Logger2.info(TAG, "saved %d system msgs", msgs.size());
        // The uid comes from the notice itself, not from the signed-in account.
        CoreManager.getCore(IMessageCore.class).handleSystemMessage(last.getUid(), last);
        refresh();
    }

    @Override
    public void syncSystemMessages(long msgId) {
        // Captured here so the ack goes to the account that synced, even if the signed-in account
        // changes before the reply.
        final long uid = accountUid();
        // With no signed-in account, there is nothing to sync or acknowledge.
        if (uid <= 0) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("msgId", msgId);
            MyOkHttp.getInstance().postJson().url(UriConfig.getSyncOfflineMsgUrl())
                    .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                    .jsonParams(body.toString()).tag(this)
                    .enqueue(new TypedResponseCallback<List<ImPushMessage>>(new TypeToken<CommonResponse<List<ImPushMessage>>>() {
                    }) {
                        @Override
                        public void onDataParsed(List<ImPushMessage> pushMessages) {
                            // An empty reply means there is nothing to handle or acknowledge.
                            if (pushMessages == null || pushMessages.isEmpty()) {
                                return;
                            }
                            Logger2.info(TAG, "offline system msgs: %d", pushMessages.size());
                            // Handled before the ack, so if handling throws, the pushes are never
                            // acknowledged.
                            CoreManager.getCore(SystemMsgConverter.class).parsePushMessages(pushMessages);
                            ackSystemMessages(uid, pushMessages);
                        }

                        @Override
                        public void onError(int rst_code, String error_msg) {
                            // Only logged. There is no retry here and no client is told.
                            Logger2.error(TAG, "syncSystemMessages code:%d msg:%s", rst_code, error_msg);
                        }
                    });
        } catch (Exception e) {
            // Building the JSON body can throw JSONException, and the sync is then dropped.
            Logger2.error(TAG, e);
        }
    }

    /**
     * Acknowledges by msgId exactly the pushes just handled. A failed ack is only logged.
     */
    private void ackSystemMessages(long uid, List<ImPushMessage> pushMessages) {
        try {
            JSONArray ids = new JSONArray();
            for (ImPushMessage message : pushMessages) {
                ids.put(message.getMsgId());
            }
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("msgIds", ids);
            MyOkHttp.getInstance().postJson().url(UriConfig.getAckOfflineMsgUrl())
                    .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                    .jsonParams(body.toString()).tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Logger2.error(TAG, "ack offline msgs code:%d msg:%s", statusCode, error_msg);
                        }
                    });
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void refresh() {
        hasUnReadFriendSystemMsg();
        hasUnReadGroupSystemMsg();
        hasUnReadSystemOrIm();
    }

    /**
     * A null msgType counts unread notices of every type. Only whether the count is above zero
     * matters.
     */
    private boolean hasUnRead(String msgType) {
        if (msgType == null) {
            return DbManager.where("uid = ? and unread = ?", String.valueOf(accountUid()),
                    String.valueOf(PushMessage2SystemMsg.UNREAD)).count(PushMessage2SystemMsg.class) > 0;
        }
        return DbManager.where("uid = ? and msgType = ? and unread = ?", String.valueOf(accountUid()), msgType,
                String.valueOf(PushMessage2SystemMsg.UNREAD)).count(PushMessage2SystemMsg.class) > 0;
    }

    @Override
    public void hasUnReadSystemOrIm() {
        // Looks only at stored notices, of every type, for the signed-in account.
        notifyClient(ISystemMsgClient.class, "notifyHasUnReadSysOrIm", hasUnRead(null));
    }

    @Override
    public void hasUnReadFriendSystemMsg() {
        notifyClient(ISystemMsgClient.class, "notifyHasUnReadFriSys",
                hasUnRead(String.valueOf(PushMessage2SystemMsg.TYPE_FRIEND)));
    }

    @Override
    public void hasUnReadGroupSystemMsg() {
        notifyClient(ISystemMsgClient.class, "notifyHasUnReadGrpSys",
                hasUnRead(String.valueOf(PushMessage2SystemMsg.TYPE_GROUP)));
    }

    private void querySystemMessages(String method, int msgType, boolean isRefresh, long msgIdFrom) {
        String uid = String.valueOf(accountUid());
        String type = String.valueOf(msgType);
        try {
            List<PushMessage2SystemMsg> list;
            // A refresh, or a msgIdFrom of 0 or less, starts from the newest. With ids 1 to 45 and
            // msgIdFrom 26, the page holds 25 down to 6.
            if (isRefresh || msgIdFrom <= 0) {
                list = DbManager.where("uid = ? and msgType = ?", uid, type)
                        .order("msgId desc").limit(PAGE_SIZE).find(PushMessage2SystemMsg.class);
            } else {
                list = DbManager.where("uid = ? and msgType = ? and msgId < ?", uid, type, String.valueOf(msgIdFrom))
                        .order("msgId desc").limit(PAGE_SIZE).find(PushMessage2SystemMsg.class);
            }
            // Counts the whole type, not the page, so the caller can tell when every row is
            // loaded.
            int allCount = DbManager.where("uid = ? and msgType = ?", uid, type).count(PushMessage2SystemMsg.class);
            notifyClient(ISystemMsgClient.class, method, true, isRefresh, list, allCount);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            // On failure the client still gets a call, with ok false, an empty list and a count of
            // 0.
            notifyClient(ISystemMsgClient.class, method, false, isRefresh, new ArrayList<PushMessage2SystemMsg>(), 0);
        }
    }

    @Override
    public void queryGroupSystemMessages(boolean isRefresh, long msgIdFrom) {
        querySystemMessages("notifyQueryGroupSysMsgs", PushMessage2SystemMsg.TYPE_GROUP, isRefresh, msgIdFrom);
    }

    @Override
    public void queryFriendSystemMessages(boolean isRefresh, long msgIdFrom) {
        querySystemMessages("notifyQueryFriendSysMsgs", PushMessage2SystemMsg.TYPE_FRIEND, isRefresh, msgIdFrom);
    }

    @Override
    public void markSystemMsgsReadByType(int msgType) {
        ContentValues values = new ContentValues();
        // Every notice of the type is marked read, not just the loaded page.
        values.put("unread", PushMessage2SystemMsg.READ);
        DbManager.updateAll(PushMessage2SystemMsg.class, values, "uid = ? and msgType = ?",
                String.valueOf(accountUid()), String.valueOf(msgType));
        refresh();
    }

    @Override
    public void deleteSystemMessage(long msgId) {
        DbManager.deleteAll(PushMessage2SystemMsg.class, "uid = ? and msgId = ?",
                String.valueOf(accountUid()), String.valueOf(msgId));
        // Only IMessageClient is told; the unread states are not sent again here.
        notifyClient(IMessageClient.class, "notifyDelSystemMsg", msgId, false);
    }

    @Override
    public void updateSystemMsgOp(String uri, long msgId, String extMsg) {
        ContentValues values = new ContentValues();
        values.put("op", PushMessage2SystemMsg.ACTION_OP);
        values.put("ext_msg", extMsg);
        // Matched on uri as well as msgId, so a uri that differs from the stored one updates
        // nothing.
        DbManager.updateAll(PushMessage2SystemMsg.class, values, "uid = ? and uri = ? and msgId = ?",
                String.valueOf(accountUid()), uri, String.valueOf(msgId));
    }
}
