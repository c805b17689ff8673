/*
 * Manages chat rooms over the server's room API and keeps the local database and listeners in step
 * with the replies. Each operation posts an authenticated JSON request and parses the reply
 * asynchronously. Results are written to LitePal tables through DbManager or the model's own save
 * methods, and then reported to the listener interfaces registered with CoreManager or to a
 * client's DEFAULT instance. The only state held here is currentRoomId, which is set after a
 * successful join and by getRoomByUid, in both cases through whichever RoomStore CoreManager
 * returns. Leaving or disbanding deletes the Room row first, then clears its messages and session
 * with clearRoomMsg, and only then notifies listeners. Message saving is handed to IMessageCore,
 * mostly on a TaskExecutor worker so database writes stay off the calling thread.
 */
package com.alrelix.grouputil_core.im.room;

import android.content.ContentValues;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.api.CreateRoomApiResult;
import com.alrelix.grouputil_core.im.api.RoomMember;
import com.alrelix.grouputil_core.im.api.RoomMembersApiResult;
import com.alrelix.grouputil_core.im.api.RoomMembersRsp;
import com.alrelix.grouputil_core.im.api.RoomMessageRsp;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.room.bean.InviteBuddyToRoomRsp;
import com.alrelix.grouputil_core.im.room.bean.KickRoomMemberRsp;
import com.alrelix.grouputil_core.im.room.bean.RoomBaseRsp;
import com.alrelix.grouputil_core.im.room.bean.RoomChgDescRsp;
import com.alrelix.grouputil_core.im.room.bean.RoomChgNameRsp;
import com.alrelix.grouputil_core.im.room.clients.DisbandRoomClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomCoreClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomMessageCoreClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomShareCoreClient;
import com.alrelix.grouputil_core.im.room.clients.InviteBuddyToRoomClient;
import com.alrelix.grouputil_core.im.room.clients.KickRoomMemberClient;
import com.alrelix.grouputil_core.im.room.clients.ReportRoomClient;
import com.alrelix.grouputil_core.im.room.clients.RoomBecomeGroupClient;
import com.alrelix.grouputil_core.im.room.clients.SetRoomDescClient;
import com.alrelix.grouputil_core.im.room.clients.SetRoomNameClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/////////////////////////////////////////////////////////////////////////////////////
//  网络通信接口实现
/////////////////////////////////////////////////////////////////////////////////////
public class RoomManager extends BaseCoreClient implements RoomStore {
    private UserInfoManager userManager;
    /**
     * Id of the room the user is in, 0 until setCurrentRoomId runs. joinRoom and getRoomByUid
     * write it through the RoomStore registered with CoreManager, not directly. No leave path
     * shown here resets it.
     */
    private long currentRoomId = 0;

    public RoomManager() {
        userManager = CoreManager.getCore(UserInfoManager.class);
    }

    public long getCurrentRoomId() {
        return currentRoomId;
    }

    @Override
    public void setCurrentRoomId(long roomId) {
        currentRoomId = roomId;
    }

    /**
     * Posts a create request for a type-1 room with a member limit of 50 and empty desc and
     * exInfo. Code 0 hands the returned Room and clientType to onCreateRoomSuc. Code -2, logged as
     * an existing room, sends nothing here and calls leaveRoom(clientType, id) on the room in the
     * reply, so the caller hears onRoomLeaveAndLeaveSuc if that leave succeeds. Nothing re-sends
     * the create afterwards. Other codes and HTTP failures are only logged. Exceptions while
     * building the JSON are caught and printed, so callers never see them.
     */
    @Override
    public void createRoom(final int clientType, String name, String logo) {
        try {
            String requestUrl = UriConfig.getCreateRoomUrl();
            JSONObject jsonObject = new JSONObject();
            // Every request in this class carries the headers built from the grp_util_busi_token
            // key, so each one depends on that token being available when the call is made.
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
            jsonObject.put("type", 1);
            jsonObject.put("memberLimit", 50);
            jsonObject.put("logo", logo);
            jsonObject.put("desc", "");
            jsonObject.put("exInfo", "");
            jsonObject.put("name", name);

            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    CreateRoomApiResult result = JsonUtils.fromJson(response.toString(), CreateRoomApiResult.class);
                    // A null parse result is handled like an unknown code: no listener is
                    // notified.
                    if (result != null && result.getCode() == 0) {
                        Logger2.info(this, "createRoom onSuccess JSONObject:" + response);
                        Room room = result.getData();
                        // The created Room is only passed on to listeners and is not written to
                        // the local table here.
                        notifyClient(IImRoomCoreClient.class, "onCreateRoomSuc", clientType, room);
                    } else if (result != null && result.getCode() == -2) {
                        Logger2.info(this, "createRoom exists JSONObject:" + response);
                        // With -2 the reply still carries a room. When that room is null, nothing
                        // at all happens after the log line.
                        Room room = result.getData();
                        if (room != null) {
                            leaveRoom(clientType, room.getRoomId());
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "createRoom onFailure:" + response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one room by id. On code 0 it upserts the Room keyed by roomId and sends loadRoomInfo
     * with the caller's tag, but only when the save reports true. On -101 it sends
     * notifyRoomIsNotExit with the tag and the requested id. The tag is passed through unchanged
     * so a listener can match the reply to its own request. Other codes and HTTP failures are only
     * logged.
     */
    @Override
    public void getRoomInfo(final String tag,long roomId) {
        try {
            String requestUrl = UriConfig.getRoomInfoUrl();
            JSONObject jsonObject = new JSONObject();
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
            jsonObject.put("roomId", roomId);

            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    CreateRoomApiResult result = JsonUtils.fromJson(response.toString(), CreateRoomApiResult.class);
                    if(result != null) {
                        if (result.getCode() == 0) {
                            Logger2.info(this, "getRoomInfo onSuccess JSONObject:" + response);
                            Room room = result.getData();
                            // saveOrUpdate updates the rows whose roomId matches, or inserts one
                            // if none match. Repeated fetches of the same room therefore refresh a
                            // single row instead of adding new ones, and a later getRoom finds it
                            // in the cache.
                            boolean re = room.saveOrUpdate("roomId = ?", "" + roomId);
                            if (re) {
                                notifyClient(IImRoomCoreClient.class, "loadRoomInfo", tag,room);
                            }
                        } else if (result.getCode() == -101) {
                            // The id sent is the argument, since this reply carries no usable
                            // Room.
                            notifyClient(IImRoomCoreClient.class, "notifyRoomIsNotExit", tag,roomId);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "getRoomInfo onFailure:" + response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache-first lookup. A hit returns the stored row with no request. A miss returns null at
     * once and starts getRoomInfo with a tag from StringUtils2.generateTag. The row arrives later
     * through loadRoomInfo, so callers must handle null and listen for that event.
     */
    @Override
    public Room getRoom(long roomId) {
        Room room = queryRoomFromDb(roomId);
        if (room == null) {
            getRoomInfo(StringUtils2.generateTag(),roomId);
        }

        return room;
    }

    private Room queryRoomFromDb(long roomId) {

        // findFirst returns the first row whose roomId column equals the id's decimal text, or
        // null when there is none.
        Room room = DbManager.where("roomId = ?", roomId + "").findFirst(Room.class);

        return room;
    }

    /**
     * Fetches the member list of a room. For each member uid it asks UserInfoManager for a cached
     * UserInfo, passing false as the second argument. Each non-null result is saved
     * asynchronously, keyed by uid, and collected. loadRoomMemberInfo then receives that collected
     * list, which can be shorter than the member list or even empty. A null reply, a non-zero
     * code, or a missing or empty member list sends no notification. Only an HTTP failure reports
     * loadRoomMemberInfoFail with the error code and text.
     */
    @Override
    public void syncRoomMember(long roomId) {
        try {
            String requestUrl = UriConfig.getSyncRoomMemberUrl();
            JSONObject jsonObject = new JSONObject();
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
            jsonObject.put("roomId", roomId);

            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    if (response != null) {
                        RoomMembersApiResult result = JsonUtils.fromJson(response.toString(), RoomMembersApiResult.class);
                        if (result != null && result.getCode() == 0) {
                            List<UserInfo> userInfos = new ArrayList<>();
                            RoomMembersRsp roomMembersRsp = result.getData();
                            if(roomMembersRsp != null) {
                                //添加群组成员列表
                                if(roomMembersRsp.getMembers() != null && roomMembersRsp.getMembers().size() > 0){
                                    for (RoomMember member : roomMembersRsp.getMembers()) {
                                        UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(member.getUid(), false);
                                        if (userInfo != null) {
                                            // The upsert is not awaited, so listeners may receive
                                            // the list before these rows are written.
                                            userInfo.saveOrUpdateAsync("uid = ?", userInfo.getUid() + "");
                                            userInfos.add(userInfo);
                                        }
                                    }

                                    notifyClient(IImRoomCoreClient.class, "loadRoomMemberInfo", userInfos);
                                }
                            }
                        }
                    }

                    Logger2.info(this, "getRoomInfo onSuccess JSONObject:" + response);
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "getRoomInfo onFailure:" + response);
                    notifyClient(IImRoomCoreClient.class, "loadRoomMemberInfoFail", errorCode, response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends roomId and the new name. TypedResponseCallback parses the reply as
     * CommonResponse<RoomChgNameRsp> and hands onSuccess its payload. On success the server's name
     * and lastModify are written into the Room row matching the server's roomId.
     * SetRoomNameClient.DEFAULT is then told, and finally IMessageClient listeners are asked to
     * refresh the message page. On failure the status code and message go to
     * requestSetRoomNameFail, and no local data changes.
     */
    @Override
    public void requestSetRoomName(final int clientType,final long roomId,final String name) {

        String url = UriConfig.getSetRoomNameUrl();
        Map<String, String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roomId", roomId);
        body.put("name", name);

        MyOkHttp.getInstance().postJson().url(url)
                .headers(authHeader)
                .jsonParams(JsonUtils.toJson(body))
                .enqueue(new TypedResponseCallback<RoomChgNameRsp>(new TypeToken<CommonResponse<RoomChgNameRsp>>() {
                }) {
                    @Override
                    public void onSuccess(RoomChgNameRsp response) {
                        Logger2.info(this,"requestSetRoomName onSucRevData %d %l %s "+ JsonUtils.toJson(response),clientType,roomId,name);
                        ContentValues TagColumn = new ContentValues();
                        TagColumn.put("name", response.getName());
                        TagColumn.put("lastModify", response.getLastModify());
                        // updateAll writes only the two columns in TagColumn, so the other Room
                        // fields keep their stored values. If no row has that roomId, nothing is
                        // written and the success notice is still sent.
                        Room.updateAll(Room.class, TagColumn, "roomId=?", ""+response.getRoomId());

                        // Passes the name from the reply, not the name argument, so listeners see
                        // what the server stored.
                        SetRoomNameClient.DEFAULT.requestSetRoomNameSuc(clientType,response.getName());
                        //通知消息页更新房间信息
                        CoreManager.notifyClients(IMessageClient.class, "notifyToMessageFragmentResult");
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.info(this,"requestSetRoomName onFailRevData %d %l %s ,statusCode:%d error_msg:%s",clientType,roomId,name,statusCode,error_msg);
                        SetRoomNameClient.DEFAULT.requestSetRoomNameFail(clientType,statusCode,error_msg);
                    }
                });


    }

    /**
     * Same flow as requestSetRoomName, but for desc: it writes the server's desc and lastModify to
     * the Room row and reports the server's desc to SetRoomDescClient.DEFAULT. Unlike a rename, it
     * sends no message-page refresh.
     */
    @Override
    public void requestSetRoomDesc(final int clientType,final long roomId, final String desc) {

        String url = UriConfig.getSetRoomDescUrl();
        Map<String, String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roomId", roomId);
        body.put("desc", desc);

        MyOkHttp.getInstance().postJson().url(url)
                .headers(authHeader)
                .jsonParams(JsonUtils.toJson(body))
                .enqueue(new TypedResponseCallback<RoomChgDescRsp>(new TypeToken<CommonResponse<RoomChgDescRsp>>() {
                }) {
                    @Override
                    public void onSuccess(RoomChgDescRsp response) {
                        Logger2.info(this,"requestSetRoomDesc onSucRevData %d %l %s "+ JsonUtils.toJson(response),clientType,roomId,desc);
                        ContentValues TagColumn = new ContentValues();
                        String lastchgDesc = response.getDesc();
                        TagColumn.put("desc", lastchgDesc);
                        TagColumn.put("lastModify", response.getLastModify());
                        Room.updateAll(Room.class, TagColumn, "roomId=?", "" + response.getRoomId());

                        SetRoomDescClient.DEFAULT.requestSetRoomDescSuc(clientType,lastchgDesc);
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.info(this,"requestSetRoomDesc onFailRevData %d %l %s ,statusCode:%d error_msg:%s",clientType,roomId,desc,statusCode,error_msg);
                        SetRoomDescClient.DEFAULT.requestSetRoomDescFail(clientType,statusCode,error_msg);
                    }
                });


    }



    /**
     * Sends only roomId. The owner argument is used locally: the Room row is deleted only when
     * both roomId and owner match. With a non-matching owner the row stays, yet clearRoomMsg still
     * removes the messages and session, and requestDisbandRoomSuc is still sent. Failures go to
     * requestDisbandRoomFail and change nothing locally.
     */
    @Override
    public void requestDisbandRoom(final int clientType, final long roomId, final long owner) {

        String url = UriConfig.getDisbandRoomUrl();
        Map<String, String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roomId", roomId);

        MyOkHttp.getInstance().postJson().url(url)
                .headers(authHeader)
                .jsonParams(JsonUtils.toJson(body))
                .enqueue(new TypedResponseCallback<RoomBaseRsp>(new TypeToken<CommonResponse<RoomBaseRsp>>() {
                }) {
                    @Override
                    public void onSuccess(RoomBaseRsp response) {
                        Logger2.info(this,"requestDisbandRoom onSucRevData %d %l "+ JsonUtils.toJson(response),clientType,roomId);

                        //删除Room
                        DbManager.deleteAll(Room.class,
                                "roomId=? and owner = ?", "" + roomId, ""+owner);

                        // clearRoomMsg is passed 420160613 as its clientType. It only goes back out
                        // through the clearRoomMsgSuc notification, so listeners can tell this
                        // cleanup from a user-started clear. The same value is used after each
                        // leave.
                        clearRoomMsg(420160613, roomId);

                        DisbandRoomClient.DEFAULT.requestDisbandRoomSuc(clientType,roomId);

                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.info(this,"requestDisbandRoom onFailRevData %d %l ,statusCode:%d error_msg:%s",clientType,roomId,statusCode,error_msg);
                        DisbandRoomClient.DEFAULT.requestDisbandRoomFail(clientType,statusCode,error_msg);
                    }
                });
    }

    /**
     * Joins a room. Code 0 clears the room's conversations, then deletes every Room row
     * asynchronously, not only this room's. When that delete finishes it records roomId as current
     * and sends onJoinRoomSuc. Code -2 sends onJoinRoomSuc at once without touching local data.
     * Code -101 sends onRoomNotExistsSuc. Other codes and HTTP failures are only logged.
     */
    @Override
    public void joinRoom(final int clientType,final long roomId) {
        try {
            String requestUrl = UriConfig.getJoinRoomUrl();
            JSONObject jsonObject = new JSONObject();
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
            jsonObject.put("roomId", roomId);

            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    RoomMessageRsp result = JsonUtils.fromJson(response.toString(), RoomMessageRsp.class);
                    if (result != null && result.getCode() == 0) {
                        // This logs the id held before the join, because setCurrentRoomId runs
                        // later inside the delete callback.
                        Logger2.info(this, "delRoomRecentMessage roomId:%d:", getCurrentRoomId());
                        //清除房间session
                        CoreManager.getCore(IMessageCore.class).clearRoomConversations(roomId);

                        //删除所有Room
                        DbManager.deleteAllAsync(Room.class).listen(new UpdateOrDeleteCallback() {
                            @Override
                            public void onFinish(int rowsAffected) {
                                // This goes through CoreManager rather than this, so whichever
                                // RoomStore is registered records the id.
                                CoreManager.getCore(RoomStore.class).setCurrentRoomId(roomId);
                                // onJoinRoomSuc goes to IImRoomShareCoreClient, while the -101
                                // reply goes to IImRoomCoreClient, so a caller waiting on a join
                                // needs to listen on both interfaces.
                                notifyClient(IImRoomShareCoreClient.class, "onJoinRoomSuc", clientType, roomId);
                            }
                        });

                    }else if (result != null && result.getCode() == -2) {
                        // Same event as a normal join, but the conversation clear, the Room wipe
                        // and setCurrentRoomId are all skipped, so currentRoomId keeps its
                        // previous value.
                        notifyClient(IImRoomShareCoreClient.class, "onJoinRoomSuc", clientType, roomId);
                    }else if (result != null && result.getCode() == -101) {
                        // clientType is sent here as a String, unlike the int that the other join
                        // events carry.
                        notifyClient(IImRoomCoreClient.class, "onRoomNotExistsSuc",String.valueOf(clientType));
                    }

                    Logger2.info(this, "sendRoomMgs onSuccess JSONObject:" + response);
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "sendRoomMgs onFailure:" + response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves a room for a specific client type. Code 0 deletes the local Room row, clears the
     * room's messages and session, then sends onRoomLeaveAndLeaveSuc with clientType and roomId. A
     * non-zero code or an HTTP failure is only logged, so listeners hear nothing back in those
     * cases.
     */
    @Override
    public void leaveRoom(final int clientType, final long roomId) {

        try {
            String requestUrl = UriConfig.getLeaveRoomUrl();
            JSONObject jsonObject = new JSONObject();
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
            jsonObject.put("roomId", roomId);

            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    RoomMessageRsp result = JsonUtils.fromJson(response.toString(), RoomMessageRsp.class);
                    if (result != null && result.getCode() == 0) {
                        deleteLocalRoom(roomId);
                        clearRoomMsg(420160613, roomId);
                        notifyClient(IImRoomCoreClient.class, "onRoomLeaveAndLeaveSuc", clientType, roomId);
                    }
                    Logger2.info(this, "leaveRoom onSuccess JSONObject:" + response);
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "sendRoomMgs onFailure:" + response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous delete of every Room row with this roomId, run on the caller's thread. If no row
     * matches, nothing happens.
     */
    public void deleteLocalRoom(long roomId){
        //删除Room
        DbManager.deleteAll(Room.class,
                "roomId = ?", "" + roomId);
    }

    /**
     * Variant of leaveRoom without a client type. On success it sends onRoomLeaveSuc with only the
     * roomId. Unlike the other overload, an HTTP failure is reported through onRoomLeaveFail.
     */
    @Override
    public void leaveRoom(final long roomId) {

        try {
            String requestUrl = UriConfig.getLeaveRoomUrl();
            JSONObject jsonObject = new JSONObject();
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
            jsonObject.put("roomId", roomId);

            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    RoomMessageRsp result = JsonUtils.fromJson(response.toString(), RoomMessageRsp.class);
                    if (result != null && result.getCode() == 0) {
                        deleteLocalRoom(roomId);
                        // Same cleanup order as leaveRoom(int, long). The Room row goes first, then the
                        // messages and session, and only then are listeners told about the leave.
                        clearRoomMsg(420160613, roomId);
                        notifyClient(IImRoomCoreClient.class, "onRoomLeaveSuc", roomId);
                    }
                    Logger2.info(this, "leaveRoom onSuccess JSONObject:" + response);
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "sendRoomMgs onFailure:" + response);
                    // Only this HTTP failure path notifies. A reply with a non-zero code is just
                    // logged, and listeners hear nothing.
                    notifyClient(IImRoomCoreClient.class, "onRoomLeaveFail", errorCode, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends roomId and the uid list, which the JSON body carries as an array. No local data
     * changes here: the parsed InviteBuddyToRoomRsp goes to InviteBuddyToRoomClient.DEFAULT as it
     * is, and failures pass on statusCode and error_msg.
     */
    @Override
    public void requestInviteBuddyToRoom(final int clientType,final long roomId, final List<Long> uids) {

        String url = UriConfig.getInviteRoomBuddyUrl();
        Map<String, String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roomId", roomId);
        body.put("uids", uids);

        MyOkHttp.getInstance().postJson().url(url)
                .headers(authHeader)
                .jsonParams(JsonUtils.toJson(body))
                .enqueue(new TypedResponseCallback<InviteBuddyToRoomRsp>(new TypeToken<CommonResponse<InviteBuddyToRoomRsp>>() {
                }) {
                    @Override
                    public void onSuccess(InviteBuddyToRoomRsp response) {
                        InviteBuddyToRoomClient.DEFAULT.requestInviteBuddyToRoomSuc(clientType,response);
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        InviteBuddyToRoomClient.DEFAULT.requestInviteBuddyToRoomFail(clientType,statusCode,error_msg);
                    }
                });
    }

    /**
     * Same shape as the invite request, sent to the kick endpoint. No local member data is
     * touched, and the reply or failure goes to KickRoomMemberClient.DEFAULT.
     */
    @Override
    public void requestKickRoomMember(final int clientType,final long roomId, final List<Long> uids) {

        String url = UriConfig.getKickRoomMemberUrl();
        Map<String, String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roomId", roomId);
        body.put("uids", uids);

        MyOkHttp.getInstance().postJson().url(url)
                .headers(authHeader)
                .jsonParams(JsonUtils.toJson(body))
                .enqueue(new TypedResponseCallback<KickRoomMemberRsp>(new TypeToken<CommonResponse<KickRoomMemberRsp>>() {
                }) {
                    @Override
                    public void onSuccess(KickRoomMemberRsp response) {
                        KickRoomMemberClient.DEFAULT.requestKickRoomMemberSuc(clientType,response);
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        KickRoomMemberClient.DEFAULT.requestKickRoomMemberFail(clientType,statusCode,error_msg);
                    }
                });
    }


    /**
     * Asks the server for the user's current room. Code 0 records the returned room's id as
     * current and sends loadRoomInfo with the tag. Code -100 sends notifyGetRoomByUid. Nothing is
     * written to the database, and other codes or HTTP failures are only logged.
     */
    @Override
    public void getRoomByUid(final String tag,final long roomId) {
        try {
            String requestUrl = UriConfig.getRoomByUidUrl();
            JSONObject jsonObject = new JSONObject();
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
            // The request body is always empty and roomId is never sent. The server works out the
            // room from the auth token, and roomId is only echoed back on code -100.
            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    CreateRoomApiResult result = JsonUtils.fromJson(response.toString(), CreateRoomApiResult.class);
                    if (result != null && result.getCode() == 0) {
                        Logger2.info(this, "getRoomByUid onSuccess JSONObject:" + response);
                        Room room = result.getData();
                        //记录当前房间
                        CoreManager.getCore(RoomStore.class).setCurrentRoomId(room.getRoomId());

                        notifyClient(IImRoomCoreClient.class, "loadRoomInfo",tag, room);

                    }else if (result != null && result.getCode() == -100) {
                        notifyClient(IImRoomCoreClient.class, "notifyGetRoomByUid",tag, roomId);
                    }
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "getRoomByUid onFailure:" + response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the user's current room on the same endpoint as getRoomByUid before entering room.
     * Code 0 with a different current room sends onRoomExistsSuc with clientType, the current
     * room's name and the target room, leaving the decision to the listener. For example, current
     * 7 and target 9 pass the name of room 7 and room 9. Code 0 with the same id or null data
     * sends onJoinRoomSuc for the target without sending a join request. Code -100 calls joinRoom,
     * whose reply codes then decide what listeners get.
     */
    @Override
    public void enterRoom(final int clientType,String tag ,final Room room) {
        try {
            String requestUrl = UriConfig.getRoomByUidUrl();
            JSONObject jsonObject = new JSONObject();
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");

            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    CreateRoomApiResult result = JsonUtils.fromJson(response.toString(), CreateRoomApiResult.class);
                    if (result != null && result.getCode() == 0) {
                        Logger2.info(this, "getRoomByUid onSuccess JSONObject:" + response);
                        Room room_post = result.getData();

                        if(room_post != null && room_post.getRoomId() != room.getRoomId()){
                            notifyClient(IImRoomCoreClient.class, "onRoomExistsSuc", clientType,room_post.getName(),room);
                        }else{
                            notifyClient(IImRoomShareCoreClient.class, "onJoinRoomSuc", clientType,room.getRoomId());
                        }

                    }else if (result != null && result.getCode() == -100) {
                        joinRoom(clientType, room.getRoomId());
                    }
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "getRoomByUid onFailure:" + response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no request; it only forwards onSharePopwindow to share listeners.
     */
    @Override
    public void showSharePopwindow() {
        notifyClient(IImRoomShareCoreClient.class, "onSharePopwindow");
    }

    /**
     * Same lookup as enterRoom, but it reports instead of deciding. With code 0 and a room in the
     * reply, onClickRoomSuc carries the clicked roomId, the current room's name and a reCode. With
     * code 0 and no room, nothing is sent. Other codes and HTTP failures are only logged.
     */
    @Override
    public void clickRoom(final int clientType, final long roomId) {
        try {
            String requestUrl = UriConfig.getRoomByUidUrl();
            JSONObject jsonObject = new JSONObject();
            Map<String,String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");

            MyOkHttp.getInstance().postJson().url(requestUrl).headers(authHeader).jsonParams(jsonObject.toString()).tag(this).enqueue(new JsonResponseCallback() {
                @Override
                public void onSuccess(int errorCode, JSONObject response) {
                    CreateRoomApiResult result = JsonUtils.fromJson(response.toString(), CreateRoomApiResult.class);
                    if (result != null && result.getCode() == 0) {
                        Logger2.info(this, "getRoomByUid onSuccess JSONObject:" + response);
                        Room room = result.getData();
                        if(room != null) {
                            //1: 同一个房间, 2: 不同房间
                            int reCode = room.getRoomId() == roomId ? 1 : 2;
                            notifyClient(IImRoomShareCoreClient.class, "onClickRoomSuc", clientType, roomId, room.getName(),reCode);
                        }
                    }else if (result != null && result.getCode() == -100) {
                        // With no current room, the join is done through the registered RoomStore
                        // instead of calling joinRoom on this object directly.
                        CoreManager.getCore(RoomStore.class).joinRoom(clientType,roomId);
                    }
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Logger2.info(this, "getRoomByUid onFailure:" + response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a null or empty type list locally with code -50000 before any request is made.
     * Otherwise it sends the list as reportType. Success reports only the roomId back to
     * ReportRoomClient.DEFAULT, and nothing is stored locally.
     */
    @Override
    public void requestReportRoom(final int clientType,final long roomId, final List<Integer> reportTypeList) {

        if (reportTypeList == null || reportTypeList.size() < 1) {
            Logger2.info(this, "requestReportRoom onFailRevData reportTypeList==null || reportTypeList.size()< 1");
            ReportRoomClient.DEFAULT.requestReportRoomFail(clientType,-50000,"reportTypeList==null || reportTypeList.size()< 1");
            return;
        }

        String url = UriConfig.getReportRoomUrl();
        Map<String, String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roomId", roomId);
        body.put("reportType", reportTypeList);

        MyOkHttp.getInstance().postJson().url(url)
                .headers(authHeader)
                .jsonParams(JsonUtils.toJson(body))
                .enqueue(new TypedResponseCallback<RoomBaseRsp>(new TypeToken<CommonResponse<RoomBaseRsp>>() {
                }) {
                    @Override
                    public void onSuccess(RoomBaseRsp response) {
                        Logger2.info(this,"requestReportRoom onSucRevData %d %l "+ JsonUtils.toJson(response),clientType,roomId);
                        ReportRoomClient.DEFAULT.requestReportRoomSuc(clientType,roomId);

                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.info(this,"requestReportRoom onFailRevData %d %l ,statusCode:%d error_msg:%s",clientType,roomId,statusCode,error_msg);
                        ReportRoomClient.DEFAULT.requestReportRoomFail(clientType,statusCode,error_msg);
                    }
                });
    }

    /**
     * Deletes this account's stored messages for roomId in the background, then reports
     * clearRoomMsgSuc. The session removal on the last line runs at once, before that
     * delete has finished.
     */
    @Override
    public void clearRoomMsg(final int clientType, final long roomId) {

        //删除群组消息
        Class clazz = RoomMessage.class;
        // Filtering on loginUid limits the delete to this account's rows. Messages stored for the
        // same room under another account on the device stay.
        long loginUid = CoreManager.getCore(AccountStore.class).getAccountUid();

        UpdateOrDeleteCallback updateOrDeleteCallback = new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                // rowsAffected is only logged, so clearRoomMsgSuc is sent even when zero rows were
                // deleted.
                Logger2.info(this,"deleteAllAsync rowsAffected:"+rowsAffected); // 返回删除了几行
                notifyClient(IImRoomCoreClient.class, "clearRoomMsgSuc",clientType,roomId);
            }
        };

        //删除房间消息列表
        DbManager.deleteAllAsync(clazz,
                "roomId=? and loginUid=?",  ""+roomId,""+loginUid).listen(updateOrDeleteCallback);

        //清除session
        CoreManager.getCore(IMessageCore.class).deleteRoomConversation(roomId);
    }

    /**
     * Asks the server to turn a room into a group, sending roomId and a location string. On
     * success a non-null GroupInfo is stored with save(), which inserts it without looking for an
     * existing row, and is then reported to RoomBecomeGroupClient.DEFAULT. A null payload is
     * reported as failure -50000. HTTP failures pass on statusCode and error_msg.
     */
    @Override
    public void requestRoomBecomeGroup(final int clientType,final long roomId,double latitude,double longitude,String description) {


        // Java string concatenation joins the parts with commas: 31.2, 121.5 and "park" become
        // "31.2,121.5,park". A description that itself contains commas is sent as it is, and a
        // null description becomes the text null.
        String location = latitude+","+longitude+","+description;

        String url = UriConfig.getCreateRoomGroupUrl();
        Map<String, String> authHeader = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roomId", roomId);
        body.put("location", location);

        MyOkHttp.getInstance().postJson().url(url)
                .headers(authHeader)
                .jsonParams(JsonUtils.toJson(body))
                .enqueue(new TypedResponseCallback<GroupInfo>(new TypeToken<CommonResponse<GroupInfo>>() {
                }) {
                    @Override
                    public void onSuccess(GroupInfo response) {

                        if(response != null) {
                            response.save();
                            RoomBecomeGroupClient.DEFAULT.requestRoomBecomeGroupSuc(clientType,response);
                        }else{
                            RoomBecomeGroupClient.DEFAULT.requestRoomBecomeGroupFail(clientType,-50000,"接受到空数据");
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        RoomBecomeGroupClient.DEFAULT.requestRoomBecomeGroupFail(clientType,statusCode,error_msg);
                    }
                });

    }

    @Override
    public void markRoomMsgsReadAndNotify(final long loginUid, final long roomId) {

        IMessageCore msgCore = CoreManager.getCore(IMessageCore.class);
        // Clears the room conversation's unread count and then marks every unread message
        // (readState 0) of this account in the room as read (1). Once the update finishes, clients
        // are asked to request recent messages again.
        msgCore.clearUnreadCount(0, roomId, false);

        ContentValues contentValues = new ContentValues();
        contentValues.put("readState", 1);
        UpdateOrDeleteCallback updateOrDeleteCallback = new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {

                CoreManager.notifyClients(IMessageClient.class, "notifyNeed2ReqRecentMsg");
            }
        };

        // The readState = 0 filter leaves rows that are already read untouched. rowsAffected is
        // ignored, so the refresh request is sent even when nothing changed.
        DbManager.updateAllAsync(RoomMessage.class, contentValues
                , "loginUid = ? and roomId = ? and readState = ?"
                , "" + loginUid, "" + roomId, ""+0).listen(updateOrDeleteCallback);
    }

    /**
     * Builds an unsaved RoomMessage for the given sender uid. It is stamped with the logged-in
     * account's uid, read state, fromOrTo 0, msgType 0xFFFF and the current time formatted by
     * DateUtils2. Nothing is written to the database; the result still has to go through
     * saveMessage or saveRoomMessages.
     */
    @Override
    public RoomMessage buildRoomMessage(long roomId, long uid,long msgId,String senderNick,String msg) {
        RoomMessage message = new RoomMessage();
        message.setFromOrTo(0);
        long myId = CoreManager.getCore(AccountStore.class).getAccountUid();
        message.setLoginUid(myId);
        message.setReadState(Message.MSG_READ_STATE_READ);
        message.setMsgType(0xFFFF);
        message.setUid(uid);
        message.setMsgId(msgId);
        message.setMsgBody(msg);
        message.setRoomId(roomId);
        message.setSenderNick(senderNick);
        // The current time is passed in seconds, as the helper's name says it takes.
        String modifyDate = DateUtils2.formatDateTimeFromSeconds(System.currentTimeMillis() / 1000);
        message.setLastModify(modifyDate);

        message.setReadState(Message.MSG_READ_STATE_READ);
        return message;
    }

    /**
     * Same stamping as buildRoomMessage with these differences: the type is MSG_TYPE_ROOM_SYS, uid
     * is the logged-in account rather than a sender, and no body or sender nick is set. The
     * message is not saved.
     */
    @Override
    public RoomMessage buildRoomSysMessage(long roomId,long msgId) {

        RoomMessage message = new RoomMessage();
        message.setFromOrTo(0);
        long myId = CoreManager.getCore(AccountStore.class).getAccountUid();
        message.setLoginUid(myId);
        message.setReadState(Message.MSG_READ_STATE_READ);
        message.setMsgType(Message.MSG_TYPE_ROOM_SYS);
        message.setUid(myId);
        message.setMsgId(msgId);
        message.setRoomId(roomId);
        message.setReadState(Message.MSG_READ_STATE_READ);
        String modifyDate = DateUtils2.formatDateTimeFromSeconds(System.currentTimeMillis() / 1000);
        message.setLastModify(modifyDate);
        return message;

    }

    /**
     * A null or empty list is ignored. Otherwise, on a TaskExecutor worker, each message is
     * upserted by msgId without waiting for the result and then passed to saveRoomMessage. Only
     * the last one in list order carries auto2updateRoomRecent true. Because the upserts are
     * asynchronous, saveRoomMessage and the final onReceiveRoomMsgSuc can run before those rows
     * are written.
     */
    @Override
    public void saveRoomMessages(final List<RoomMessage> messages) {

        if(messages != null && messages.size()>0) {

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    // The list is read on the worker thread, so callers should not modify it after
                    // this call returns.
                    int count = messages.size();
                    int lastIndex = count - 1;
                    long loginUid = CoreManager.getCore(AccountStore.class).getAccountUid();

                    for (int i = 0; i < count; i++) {
                        RoomMessage message = messages.get(i);

                        //按msgId保存或更新消息
                        message.saveOrUpdateAsync("msgId = ?", message.getMsgId() + "").listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean bSuc) {
                            }
                        });


                        // For three messages the flag goes false, false, true.
                        if (i == lastIndex) {
                            saveRoomMessage(loginUid, message, true);
                        } else {
                            saveRoomMessage(loginUid, message, false);
                        }
                    }

                    // This is after the loop, so listeners get the whole list once per batch.
                    CoreManager.notifyClients(IImRoomMessageCoreClient.class, "onReceiveRoomMsgSuc", messages);
                }
            },0);
        }
    }

    /**
     * Runs the save on a TaskExecutor worker. The account uid is read when the task runs, not when
     * saveMessage is called, so an account switch in between changes which account the message is
     * saved under.
     */
    @Override
    public void saveMessage(final RoomMessage message, final boolean auto2updateRoomRecent) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long loginUid = CoreManager.getCore(AccountStore.class).getAccountUid();
                CoreManager.getCore(IMessageCore.class).saveRoomMessage(loginUid,message,auto2updateRoomRecent);
            }
        },0);
    }

    /**
     * Runs on the caller's thread with the given loginUid. Use saveMessage to save
     * in the background.
     */
    @Override
    public void saveRoomMessage(long loginUid, RoomMessage message, boolean auto2updateRoomRecent) {
        CoreManager.getCore(IMessageCore.class).saveRoomMessage(loginUid,message,auto2updateRoomRecent);
    }
}
