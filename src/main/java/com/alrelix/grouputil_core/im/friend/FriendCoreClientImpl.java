package com.alrelix.grouputil_core.im.friend;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.api.FullSyncBuddyApiResult;
import com.alrelix.grouputil_core.im.api.FullSyncBuddyRsp;
import com.alrelix.grouputil_core.im.bean.DelBidsBean;
import com.alrelix.grouputil_core.im.dbmodel.FriendList;
import com.alrelix.grouputil_core.im.friend.client.IAddFriendAnswerClient;
import com.alrelix.grouputil_core.im.friend.client.IDelBuddiesClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IProfileInfoClient;
import com.alrelix.grouputil_core.im.model.AddBuddyServiceResult;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_core.systemmsg.entity.CommSystemMsgInfo;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Keeps the friend list of an account in FriendList rows (uid, friendUid): the buddy server's full
 * sync replaces them, add and delete pushes change single rows, and the contact screens read
 * them back together with the cached user infos.
 */
public class FriendCoreClientImpl extends BaseCoreClient implements FriendCoreClient {

    private static final String TAG = FriendCoreClientImpl.class.getSimpleName();

    @Override
    public void requestFriendList(final long uid) {
        // The same id goes to UserInfoManager, so a later onFriendListSuc for this sync can be
        // matched to it.
        final String requestId = "friendList_" + uid;
        try {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            MyOkHttp.getInstance().postJson().url(UriConfig.getBuddyFullSyncUrl())
                    .headers(headers)
                    .jsonParams(body.toString())
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode, response);
                            FullSyncBuddyApiResult result = JsonUtils.fromJson(response.toString(), FullSyncBuddyApiResult.class);
                            // A null parse or nonzero code fails; the code is the HTTP status only
                            // when parsing failed, and the message is then empty.
                            if (result == null || result.getCode() != 0) {
                                notifyClient(IImFriendListCoreClient.class, "onFriendListFail", requestId,
                                        null, result == null ? statusCode : result.getCode(), result == null ? "" : result.getMsg());
                                return;
                            }
                            FullSyncBuddyRsp data = result.getData();
                            // A missing data or bids list counts as no friends, so the stored rows
                            // get cleared, not kept.
                            List<Long> bids = data == null || data.getBids() == null ? new ArrayList<Long>() : data.getBids();
                            // Stored before user infos are asked for, so the table matches the
                            // sync even if that later request fails.
                            saveFriends(uid, bids);
                            // Nothing to ask UserInfoManager for, so success is answered here with
                            // an empty list.
                            if (bids.isEmpty()) {
                                notifyClient(IImFriendListCoreClient.class, "onFriendListSuc", requestId, new ArrayList<UserInfo>());
                            } else {
                                // For a non-empty list this class sends no onFriendListSuc itself;
                                // the reply is left to UserInfoManager under requestId.
                                CoreManager.getCore(UserInfoManager.class).requestFriendInfoList(requestId, bids);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Logger2.info(TAG, "requestFriendList onFailure %d %s", statusCode, error_msg);
                            // Transport failures reach the same callback as server errors, with a
                            // null list.
                            notifyClient(IImFriendListCoreClient.class, "onFriendListFail", requestId, null, statusCode, error_msg);
                        }
                    });
        } catch (JSONException e) {
            // If building the body throws, the request is never sent and no client is told.
            Logger2.error(TAG, "requestFriendList", e);
        }
    }

    /**
     * Replaces the stored friends of uid with bids in one pass under the DataSupport lock.
     */
    private void saveFriends(long uid, List<Long> bids) {
        // Other code that synchronizes on DataSupport.class cannot run between the delete and the
        // save.
        synchronized (org.litepal.crud.DataSupport.class) {
            DbManager.deleteAll(FriendList.class, "uid = ?", String.valueOf(uid));
            List<FriendList> rows = new ArrayList<>();
            // Duplicate bids give duplicate rows; nothing dedupes them.
            for (Long bid : bids) {
                FriendList row = new FriendList();
                row.setUid(uid);
                row.setFriendUid(bid);
                rows.add(row);
            }
            DbManager.saveAll(rows);
        }
        // Sent after the lock is released, also when bids was empty.
        notifyClient(IImFriendListCoreClient.class, "onLoadFriendSuc");
    }

    @Override
    public void requestCacheFriendList(long uid) {
        // LitePal conditions take String arguments, hence String.valueOf on every id.
        DbManager.where("uid = ?", String.valueOf(uid)).findAsync(FriendList.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                List<UserInfo> friends = new ArrayList<>();
                // A null result counts as no friends; the callback still fires.
                if (t != null) {
                    for (T row : t) {
                        // Friends without a cached user info are dropped, so this list can be
                        // shorter than the requestCacheFriendNum count.
                        UserInfo info = CoreManager.getCore(UserInfoManager.class)
                                .getUserInfoCached(((FriendList) row).getFriendUid(), false);
                        if (info != null) {
                            friends.add(info);
                        }
                    }
                }
                notifyClient(IImFriendListCoreClient.class, "onGetCacheFriendListSuc", friends);
            }
        });
    }

    @Override
    public void requestCacheFriendNum(long uid) {
        DbManager.where("uid = ?", String.valueOf(uid)).findAsync(FriendList.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                // Counts stored rows, whether their user info is cached or not.
                notifyClient(IImFriendListCoreClient.class, "onGetCacheFriendNumSuc", t == null ? 0 : t.size());
            }
        });
    }

    @Override
    public void queryFriend(long uid, long friendUid, FindCallback callback) {
        DbManager.where("uid = ? and friendUid = ?", String.valueOf(uid), String.valueOf(friendUid))
                .findFirstAsync(FriendList.class).listen(callback);
    }

    @Override
    public void addFriend(long uid, long friendUid) {
        FriendList row = new FriendList();
        row.setUid(uid);
        row.setFriendUid(friendUid);
        // Updates the row matching both ids if one exists, so adding a friend twice keeps one row.
        row.saveOrUpdateAsync("uid = ? and friendUid = ?", String.valueOf(uid), String.valueOf(friendUid))
                .listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
    }

    @Override
    public void addFriend(long uid, long friendUid, String msg) {
        try {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("bid", friendUid);
            // A null greeting goes out as an empty string, so msg is always present.
            body.put("msg", msg == null ? "" : msg);
            MyOkHttp.getInstance().postJson().url(UriConfig.getAddBuddyUrl())
                    .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                    .jsonParams(body.toString())
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode, response);
                            AddBuddyServiceResult result = JsonUtils.fromJson(response.toString(), AddBuddyServiceResult.class);
                            // Success needs a parsed result with code 0; otherwise the server's
                            // msg is passed on, or the fixed fallback text when it has none.
                            if (result != null && result.getCode() == 0) {
                                // Listeners get the raw JSON response, not the parsed result; no
                                // FriendList row is stored here.
                                notifyClient(IProfileInfoClient.class, "onAddFriendSuc", response);
                            } else {
                                notifyClient(IProfileInfoClient.class, "onAddFriendFail",
                                        result == null || result.getMsg() == null ? "添加好友失败" : result.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            // Transport failures always give the fallback text; status and error
                            // are dropped.
                            notifyClient(IProfileInfoClient.class, "onAddFriendFail", "添加好友失败");
                        }
                    });
        } catch (JSONException e) {
            Logger2.error(TAG, "addFriend", e);
        }
    }

    @Override
    public void answerAddFriend(final int agree, final CommSystemMsgInfo info) {
        try {
            JSONObject body = new JSONObject();
            // The answer always comes from the logged-in account, not from a uid argument.
            body.put("uid", CoreManager.getCore(AccountStore.class).getAccountUid());
            body.put("bid", info.getId());
            // Sent as given; on success only 0 is reported as refused, any other value as agreed.
            body.put("agree", agree);
            MyOkHttp.getInstance().postJson().url(UriConfig.getAddBuddyAnswerUrl())
                    .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                    .jsonParams(body.toString())
                    .tag(this)
                    .enqueue(new TypedResponseCallback<Object>(new TypeToken<CommonResponse<Object>>() {
                    }) {
                        @Override
                        public void onSuccess(Object data) {
                            // The server's data is ignored, and no FriendList row is stored here
                            // even when agreeing.
                            notifyClient(IAddFriendAnswerClient.class, "onAddFriendAnswerSuc", info, agree == 0 ? "已拒绝" : "已同意");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            notifyClient(IAddFriendAnswerClient.class, "onAddFriendAnswerFail");
                        }
                    });
        } catch (JSONException e) {
            Logger2.error(TAG, "answerAddFriend", e);
        }
    }

    @Override
    public void removeFriend(long uid, long friendUid) {
        removeFriends(uid, Collections.singletonList(friendUid));
    }

    @Override
    public void removeFriends(long uid, List<Long> friendUids) {
        // A null list is a no-op; an empty one runs no deletes.
        if (friendUids == null) {
            return;
        }
        for (Long friendUid : friendUids) {
            // One async delete per id, results ignored and nobody told. A null entry becomes the
            // text "null" and deletes nothing.
            DbManager.deleteAllAsync(FriendList.class, "uid = ? and friendUid = ?", String.valueOf(uid), String.valueOf(friendUid))
                    .listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                        }
                    });
        }
    }

    @Override
    public void requestDelBuddies(final long uid, List<Long> bids) {
        // Nothing is sent and no client is told for a null or empty list.
        if (bids == null || bids.isEmpty()) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            JSONArray array = new JSONArray();
            for (Long bid : bids) {
                array.put(bid);
            }
            body.put("bids", array);
            MyOkHttp.getInstance().postJson().url(UriConfig.getBatchDelBuddyUrl())
                    .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                    .jsonParams(body.toString())
                    .tag(this)
                    .enqueue(new TypedResponseCallback<DelBidsBean>(new TypeToken<CommonResponse<DelBidsBean>>() {
                    }) {
                        @Override
                        public void onSuccess(DelBidsBean data) {
                            // Removes locally only the ids the server reports deleted, not every
                            // bid asked for.
                            if (data != null) {
                                removeFriends(uid, data.getBids());
                            }
                            // Reports success even when data is null, with local deletes only
                            // started; goes to IDelBuddiesClient.INSTANCE directly, not
                            // notifyClient.
                            IDelBuddiesClient.INSTANCE.requestDelBuddiesSuc(data);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // No local row is removed on failure.
                            IDelBuddiesClient.INSTANCE.requestDelBuddiesFail(code, msg);
                        }
                    });
        } catch (JSONException e) {
            Logger2.error(TAG, "requestDelBuddies", e);
        }
    }
}
