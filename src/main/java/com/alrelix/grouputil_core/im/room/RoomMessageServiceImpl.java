/*
 * Sends room messages to the server and stores room messages locally, then tells UI listeners and
 * the push refresher. A sent message is stored only after the server answers with code 0, both as
 * an async database save and through RoomStore. Received batches go through RoomStore one by one
 * and are then saved together, and listeners are told only after that save succeeds.
 */
package com.alrelix.grouputil_core.im.room;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.api.RoomMessageResult;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_core.im.room.clients.IImRoomMessageCoreClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.callback.JsonResponseCallback;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.utils.RandomHexUtils;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.callback.SaveCallback;

public class RoomMessageServiceImpl extends BaseCoreClient implements RoomMessageService {
    @Override
    public void sendRoomMessage(final RoomMessage message) {
        try {
            String url = UriConfig.getSendRoomMsgUrl();
            JSONObject paramJsonObject = new JSONObject();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            paramJsonObject.put("roomId", message.getRoomId());
            // Each send gets a fresh random hex seqId; nothing here keeps it to match against the
            // response.
            paramJsonObject.put("seqId", RandomHexUtils.nextHex());
            paramJsonObject.put("msgType", message.getMsgType());
            paramJsonObject.put("msgBody", message.getMsgBody());
            MyOkHttp.getInstance().post().url(url).headers(headers).jsonParams(paramJsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(final int code, JSONObject responseObj) {
                    RoomMessageResult result = JsonUtils.fromJson(responseObj.toString(), RoomMessageResult.class);
                    // A null parse or any non-zero code is only logged below; the message is
                    // neither stored nor reported to listeners.
                    if (result != null && result.getCode() == 0) {
                        message.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
                        message.setReadState(Message.MSG_READ_STATE_READ);
                        // lastModify is taken from the server's response data, not from the local
                        // clock.
                        message.setLastModify(result.getData().getLastModify());
                        // Listeners hear about the message only once the async save reports
                        // success; a failed save notifies nobody.
                        message.saveAsync().listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if(success) {
                                    notifyClient(IImRoomMessageCoreClient.class, "loadRoomMessage", message);
                                    CoreManager.notifyClients(IPushClient.INotifyReceivePushMsgClient.class, "notifyReceivePushMsg");
                                    notifyClient(ISystemMsgClient.class, "notifySaveChatMsgSuccess");
                                }
                            }
                        });

                        // Runs without waiting for the async save above, with
                        // auto2updateRoomRecent true so the recent-room entry reflects this
                        // message.
                        CoreManager.getCore(RoomStore.class).saveMessage(message, true);
                        ReportService.Haidu.reportRoomView(message.getLoginUid(), message.getRoomId());
                    }
                    Logger2.log(this, "sendRoomMgs onSuccess JSONObject:" + responseObj);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Transport failures are only logged, so the sender gets no callback.
                    Logger2.log(this, "sendRoomMgs onFailure:" + msg);
                }
            });
        } catch (Exception e) {
            // JSONObject.put can throw JSONException; any exception here is printed and the send
            // is dropped without a callback.
            e.printStackTrace();
        }
    }

    @Override
    public void saveRoomMessages(final List<RoomMessage> roomMessages) {
        long loginUserId = CoreManager.getCore(AccountStore.class).getAccountUid();
        int size = roomMessages.size();
        int lastIndex = size - 1;
        for(int index = 0; index < size; index++) {
            RoomMessage roomMessage = roomMessages.get(index);
            // Only the last message updates the recent-room entry: with three messages, indices 0
            // and 1 pass false and index 2 passes true. An empty list skips the loop because
            // lastIndex is -1.
            if(index == lastIndex) {
                CoreManager.getCore(RoomStore.class).saveRoomMessage(loginUserId, roomMessage, true);
            }else {
                CoreManager.getCore(RoomStore.class).saveRoomMessage(loginUserId, roomMessage, false);
            }
        }


        // The whole list is saved again as one async batch; listeners get that same list only if
        // the save succeeds.
        DbManager.saveAllAsync(roomMessages).listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    Logger2.log("PushTimer", "save GroupMessage success and notify ui refresh");
                    notifyClient(IImRoomMessageCoreClient.class, "onReceiveRoomMsgSuc", roomMessages);
                    CoreManager.notifyClients(IPushClient.INotifyReceivePushMsgClient.class, "notifyReceivePushMsg");
                }
            }
        });
    }
}
