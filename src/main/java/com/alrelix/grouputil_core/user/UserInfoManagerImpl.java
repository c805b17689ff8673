/*
 * Keeps user profiles reachable through three tiers: an in-memory map keyed by uid, a local
 * UserInfoStore supplied by CoreManager, and HTTP lookups through MyOkHttp. Synchronous getters
 * read memory first and then the store; getUserInfo and fillUserInfoMap also block on the network,
 * while getUserInfoCached, findUserInfo and the request methods start asynchronous calls instead.
 * Successful network results are written back through putUserInfo and mostly to the store as well.
 * Outcomes are announced to listeners by interface class and method name through notifyClient,
 * CoreManager.notifyClients or EventPoster. For login and profile results, the source string the
 * caller passes decides which listener is told.
 */
package com.alrelix.grouputil_core.user;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.ILoginClient;
import com.alrelix.grouputil_core.auth.ILoginClient2;
import com.alrelix.grouputil_core.auth.ILoginSucClient;
import com.alrelix.grouputil_core.auth.IRegClient;
import com.alrelix.grouputil_core.auth.IUpdateMainMenuClient;
import com.alrelix.grouputil_core.auth.bean.IUpdateProfileClient;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.db.LitePalUtils;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.clients.GroupMemberUserInfoListClient;
import com.alrelix.grouputil_core.im.api.UserInfoApiResulst;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.friend.client.IDelBuddiesClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IProfileInfoClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.request.HttpRequestBuilder;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_core.user.bean.IRefreshMainClient;
import com.alrelix.grouputil_core.user.bean.LoginUserInfo;
import com.alrelix.grouputil_core.user.bean.LoginUserInfoResult;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_core.user.bean.UserInfoResult;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.HeaderUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.SaveCallback;

public class UserInfoManagerImpl extends BaseCoreClient implements UserInfoManager {

    private static final String TAG = UserInfoManagerImpl.class.getName();


    /**
     * Memory tier shared by every lookup. The synchronized wrapper covers single get and put calls
     * made from the requestUserInfoMapByUidList worker thread, TaskExecutor tasks and HTTP
     * callbacks. A get followed by a put is not one atomic step, so two threads may both load the
     * same uid, and the later put wins.
     */
    private Map<Long, UserInfo> userCache = Collections.synchronizedMap(new HashMap<Long, UserInfo>());
    /**
     * Looked up once at construction and reused for every store read and write in this class.
     */
    private UserInfoStore userInfoStore = CoreManager.getCore(UserInfoStore.class);

    @Override
    public void putUserInfo(long uid, UserInfo info) {
        // Non-positive uids and null profiles are ignored, so putUserInfo(0, info) leaves the
        // cache unchanged.
        if (uid > 0 && info != null) {
            this.userCache.put(Long.valueOf(uid), info);
        }
    }

    /**
     * Sends an asynchronous single-user refresh with the business token header. A uid of 0 or
     * below sends nothing and notifies nobody; otherwise each response ends in
     * onRequestDetailUserInfo or onRequestDetailUserInfoError.
     */
    public void requestDetailUserInfo(final long uid) {
        if (uid > 0) {
            String url = UriConfig.getQueryUserInfoUrl();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");

            MyOkHttp.getInstance().get().url(url)
                    .headers(headers)
                    .addParam("uid", String.valueOf(uid))
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            UserInfoManagerImpl.this.notifyClient(IUserClient.class, "onRequestDetailUserInfoError");
                            Logger2.info(TAG, "requestDetailUserInfo : statusCode:%d; error_msg:%s", statusCode, error_msg);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode, response);
                            Logger2.info(TAG, "requestDetailUserInfo statusCode:%d; response:%s", statusCode, response.toString());
                            UserInfoResult userInfoResult = JsonUtils.fromJson(response.toString(), UserInfoResult.class);
                            if (userInfoResult != null) {
                                if (userInfoResult.isSuccess() && userInfoResult.getData() != null) {
                                    // Order matters: the profile is written to the store with
                                    // saveUserInfo and then to memory before listeners run, so a
                                    // listener calling getCachedUserInfo(uid) already sees it.
                                    userInfoStore.saveUserInfo(userInfoResult.getData());
                                    putUserInfo(uid, userInfoResult.getData());
                                    UserInfoManagerImpl.this.notifyClient(IUserClient.class, "onRequestDetailUserInfo", userInfoResult.getData());
                                    Logger2.info(TAG, "requestDetailUserInfo UserInfoResult != null");
                                } else {
                                    // Covers a parsed response that reports failure or has no
                                    // data; listeners get the same argument-less error as for a
                                    // transport failure and cannot tell the two apart.
                                    UserInfoManagerImpl.this.notifyClient(IUserClient.class, "onRequestDetailUserInfoError");
                                    Logger2.info(TAG, "requestDetailUserInfo fail");
                                }
                            } else {
                                UserInfoManagerImpl.this.notifyClient(IUserClient.class, "onRequestDetailUserInfoError");
                                Logger2.info(TAG, "requestDetailUserInfo result null");
                            }
                        }
                    });
        }
    }

    /**
     * Blocking network call; must not run on the main thread. On an exception it returns null.
     */
    private UserInfo fetchUserInfo(long uid) {
        UserInfo info = new UserInfo();
        info.setUid(uid);
        String url = UriConfig.getQueryUserInfoUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, String> params = new HashMap();
        params.put("uid", "" + uid);
        try {
            // execute runs the GET on the calling thread and yields the UserInfo carried inside
            // the CommonResponse envelope; if it throws, the method returns null.
            info = MyOkHttp.getInstance()
                    .get().url(url)
                    .headers(headers)
                    .params(params)
                    .tag(this)
                    .execute(new TypeToken<CommonResponse<UserInfo>>() {
                    });

        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    @Override
    public UserInfo getUserInfoCached(long uid, boolean skipCache) {
        // Outcomes: a memory hit returns the cached profile and still starts
        // requestDetailUserInfo; a store hit is copied to memory and returned with no request; a
        // full miss, or skipCache true, starts the request and returns null, so the caller learns
        // the profile later through onRequestDetailUserInfo.
        UserInfo userInfo = null;
        if (!skipCache) {
            userInfo = this.userCache.get(Long.valueOf(uid));
            if (userInfo == null) {
                userInfo = this.userInfoStore.loadUserInfo(uid);
                if (userInfo != null) {
                    this.userCache.put(Long.valueOf(uid), userInfo);
                    return  userInfo;
                }
            }
        }
        requestDetailUserInfo(uid);
        return userInfo;
    }

    @Override
    public UserInfo getUserInfo(long uid) {
        // Lookup order is memory, then store, then a blocking fetch, so this call can wait on the
        // network and falls under fetchUserInfo's threading rule. A store hit is returned without
        // being put into memory, unlike getCachedUserInfo.
        UserInfo info = this.userCache.get(Long.valueOf(uid));
        if (info == null) {
            info = userInfoStore.loadUserInfo(uid);
            if (info == null) {
                long startTime = System.currentTimeMillis();
                info = fetchUserInfo(uid);
                // The log line tolerates a null fetch result.
                Logger2.info(TAG, "uid:%d,cost time:%d,%s", uid, System.currentTimeMillis() - startTime, String.valueOf(info));
                if (info != null) {
                    putUserInfo(uid, info);
                    // A fetched profile goes to memory and, through updateUserInfo, to the store,
                    // so the next call for this uid needs no request; a failed fetch caches
                    // nothing, and the next call tries the network again.
                    userInfoStore.updateUserInfo(info);
                }
            }
        }
        return info;
    }

    @Override
    public void findUserInfo(long uid, FindCallback callback, boolean toastError) {
        // A memory hit is passed straight to cb on the calling thread; otherwise the store lookup
        // runs asynchronously, and cb runs whenever findUserInfoAsync calls back.
        UserInfo u = this.userCache.get(Long.valueOf(uid));
        // Nothing found: the callback gets null and the detail request goes out; its result comes
        // through onRequestDetailUserInfo. A null callback also sends the request down the refresh
        // path instead of delivering a result.
        FindCallback cb = new FindCallback() {
            @Override
            public <T> void onFinish(T t) {
                // The cast relies on the store handing back a UserInfo or null.
                UserInfo info = (UserInfo) t;
                if (info == null || callback == null) {
                    if (callback != null) {
                        callback.onFinish(null);
                    }
                    UserInfoManagerImpl.this.requestDetailUserInfo(uid);
                } else {
                    // Re-putting the profile also copies a store hit into memory for later
                    // synchronous reads.
                    UserInfoManagerImpl.this.putUserInfo(uid, info);
                    callback.onFinish(info);
                }
            }
        };
        if (u == null) {
            this.userInfoStore.findUserInfoAsync(uid, cb);
        } else {
            cb.onFinish(u);
        }
    }

    @Override
    public UserInfo getCachedUserInfo(long uid) {
        // Never touches the network: it reads memory, then the store, and copies a store hit into
        // memory. Null means neither tier has the uid.
        UserInfo userInfo = this.userCache.get(Long.valueOf(uid));
        if (userInfo == null) {
            userInfo = this.userInfoStore.loadUserInfo(uid);
            if (userInfo != null) {
                this.userCache.put(Long.valueOf(uid), userInfo);
            }
        }
        return userInfo;
    }

    @Override
    public LinkedHashMap<Long, UserInfo> fillUserInfoMap(List<Long> uidList, LinkedHashMap<Long, UserInfo> userInfoMap) throws Exception {
        if (uidList == null) {
            // 检查参数合法性
            throw createException("uidListToQuery == null");
        }
        // A null map is replaced by a new one sized to the list. A map passed in keeps its
        // existing entries, gains the fetched ones, and is the same object that gets returned.
        if (userInfoMap == null) {
            userInfoMap = new LinkedHashMap<>(uidList.size());
        }
        // An empty list makes no request and returns the map as it stands.
        if (uidList.size() >= 1) {
            int maxLen = 50; // 1次最多查询50个用户
            int count = uidList.size(); // uidList总记录数
            int start = 0;
            String url = UriConfig.getBatchQueryInfoUrl();
            // One params map serves all batches; each pass overwrites the uids entry before its
            // request.
            Map<String, String> params = new HashMap();
            while (count > 0) { // 说明:如果要检索的用户数量 count > 0，就继续1次次执行http get请求(每次请求检索不超过次50条记录)
                // Worked example with 120 uids: the passes take 50 (indexes 0 to 49), 50 (50 to
                // 99) and 20 (100 to 119), while count goes 120, 70, 20 and then 0, which ends the
                // loop.
                int realSize = count > maxLen ? maxLen : count; // 1次真实的检索查询record数量
                int end = start + realSize;
                // subList is a view backed by uidList and is used at once only to build the query
                // value.
                List<Long> uids = uidList.subList(start, end);
                // 重置参数
                start = end;
                count = count - realSize;
                // 1次http get 请求,最多检索50个用户
                Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
                // A batch such as [101, 102, 103] prints as "[101, 102, 103]", and stripping the
                // brackets leaves "101, 102, 103", separated by a comma and a space.
                params.put("uids", uids.toString().replaceAll("[\\[\\]]", ""));
                // The request runs synchronously on the calling thread. Any exception from it
                // leaves the loop and propagates, and batches already handled stay in both the
                // cache and the map.
                List<UserInfo> list = MyOkHttp.getInstance()
                        .get().url(url)
                        .headers(headers)
                        .params(params)
                        .tag(this)
                        .execute(new TypeToken<CommonResponse<List<UserInfo>>>() {
                        });
                // Only returned profiles are added, keyed by their own uid, so uids the server
                // leaves out are simply absent from the map.
                if (list != null && list.size() > 0) {
                    for (UserInfo info : list) {
                        // Each profile is saved or updated in the local database by its uid
                        // condition without waiting; the empty callback ignores the outcome, and
                        // caching goes ahead either way.
                        info.saveOrUpdateAsync("uid=?", "" + info.getUid()).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean b) {
                            }
                        });
                        putUserInfo(info.getUid(), info);
                        userInfoMap.put(info.getUid(), info);
                    }
                }
            }
        }
        return userInfoMap;
    }

    @Override
    public void requestUserInfoMapByUidList(final int requestId, final List<Long> uidList, LinkedHashMap<Long, UserInfo> userInfoMap) {
        // A new plain thread per call runs the blocking fill away from the caller's thread.
        // Listeners receive Suc or Fail on that worker thread through IUserClient.INSTANCE, tagged
        // with requestId so callers can match replies.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 同步调用填充uidList中相关用户的信息
                    LinkedHashMap<Long, UserInfo> userHeadMap = fillUserInfoMap(uidList, new LinkedHashMap<Long, UserInfo>());
                    // 填充成功后通知IUserClient
                    IUserClient.INSTANCE.requestUserInfoMapByUidListSuc(requestId, userHeadMap);
                } catch (Exception e) {
                    // Any failure, including a null uidList rejected by fillUserInfoMap, reports
                    // only the requestId; results gathered before the failure are not delivered.
                    Logger2.error(this, e.getMessage(), e, new Object[0]);
                    IUserClient.INSTANCE.requestUserInfoMapByUidListFail(requestId);
                }
            }
        }.start();
    }


    @Override
    public LinkedHashMap<Long, UserInfo> getUserInfoMap(List<Long> uidList) {
        LinkedHashMap<Long, UserInfo> userInfoMap;
        // Null or empty input gives an empty map. Otherwise each uid gets an entry in list order,
        // with a null value when neither memory nor the store has it, and no request is made; a
        // repeated uid keeps its first position.
        if (uidList == null || uidList.size() < 1) {
            userInfoMap = new LinkedHashMap<>();
        } else {
            userInfoMap = new LinkedHashMap<>(uidList.size());
            for (int i = 0; i < uidList.size(); i++) {
                Long uid = uidList.get(i);
                UserInfo userInfo = this.userCache.get(uid);
                if (userInfo == null) {
                    // Store hits are not copied into memory here, unlike getCachedUserInfo.
                    userInfo = userInfoStore.loadUserInfo(uid);
                }
                userInfoMap.put(uid, userInfo);
            }
        }

        return userInfoMap;
    }


    @Override
    public UserInfo getLoginUser() {
        // Uses getUserInfoCached with the cache allowed. With nothing in memory or the store it
        // returns null and starts requestDetailUserInfo, and a memory hit also starts that
        // refresh.
        long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
        UserInfo loginUser = getUserInfoCached(uid, false);
        Logger2.info(TAG, "uid:%d; loginUser:%s", uid, loginUser == null ? "is null" : loginUser.toString());
        return loginUser;
    }

    private Exception createException(String message) {
        return new Exception(message);
    }

    @Override
    public void requestFriendInfoList(final String requestId, final List<Long> uids) {
        try {
            // Uses the same batch URL as fillUserInfoMap but sends every uid in one request,
            // joined with the "," separator by StringUtils2, and reports asynchronously instead of
            // blocking.
            String url = UriConfig.getBatchQueryInfoUrl();
            Map params = new HashMap();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            params.put("uids", StringUtils2.join((List) uids, ","));

            MyOkHttp.getInstance().get().url(url)
                    .headers(headers)
                    .params(params)
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, final JSONObject response) {
                            // Parsing and the database write are moved off the HTTP callback onto
                            // TaskExecutor.
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    UserInfoApiResulst userInfoApiResulst = JsonUtils.fromJson(response.toString(), UserInfoApiResulst.class);
                                    // Empty data is silently dropped; listeners get no callback.
                                    if (userInfoApiResulst != null && userInfoApiResulst.getCode() == 0) {
                                        List<UserInfo> userInfos = userInfoApiResulst.getData();
                                        if (userInfos != null && userInfos.size() > 0) {
                                            // Order: the store through LitePalUtils, then memory,
                                            // then the EventPoster post that carries requestId and
                                            // the list.
                                            LitePalUtils.saveOrUpdateUsers(userInfos);
                                            List<UserInfo> users = userInfoApiResulst.getData();
                                            for (UserInfo u : users) {
                                                UserInfoManagerImpl.this.putUserInfo(u.getUid(), u);
                                            }
                                            CoreManager.getCore(EventPoster.class).post(IImFriendListCoreClient.class,
                                                    "onFriendListSuc", requestId, userInfoApiResulst.getData());
                                            Logger2.info(this, "doPostJSON onSuccess JSONbjOect:" + response);
                                        }
                                    } else {
                                        // A null parse or a non-zero code sends onFriendListFail
                                        // with the original uids, the HTTP status and the raw
                                        // body, in the same argument order as the transport
                                        // failure below.
                                        UserInfoManagerImpl.this.notifyClient(IImFriendListCoreClient.class, "onFriendListFail",
                                                requestId, uids, statusCode, response.toString());
                                    }
                                }
                            }, 0);

                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            Logger2.info(this, "doPostJSON onFailure:" + msg);
                            // A transport failure notifies two listener types: IImFriendCoreClient
                            // gets onReceiveMsgFail with no arguments, and IImFriendListCoreClient
                            // gets onFriendListFail with the error message in place of the body.
                            UserInfoManagerImpl.this.notifyClient(IImFriendCoreClient.class, "onReceiveMsgFail");
                            UserInfoManagerImpl.this.notifyClient(IImFriendListCoreClient.class, "onFriendListFail",
                                    requestId, uids, statusCode, msg);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are only printed, and no
            // listener hears of them.
            e.printStackTrace();
        }
    }

    @Override
    public void requestUserInfo(final String source, final long uid) {
        // Only negative uids are rejected, so uid 0 is still requested, whereas
        // requestDetailUserInfo needs a positive uid.
        if (uid < 0) {
            return;
        }
        String url = UriConfig.getQueryUserInfoUrl();
        Map params = new HashMap();
        // Headers come from HeaderUtils.buildHeaders with the context; every other request here
        // uses getDefaultTokenHeaders.
        Map<String, String> headers = HeaderUtils.buildHeaders(getContext());
        params.put("uid", String.valueOf(uid));
        MyOkHttp.getInstance()
                .get().url(url)
                .headers(headers)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // 解析数据
                        UserInfo user;
                        try {
                            UserInfoResult info = JsonUtils.fromJson(response.toString(), UserInfoResult.class);
                            // A null parse, a non-success flag or missing data all become a null
                            // user, which is turned into a failure below.
                            user = info != null && info.isSuccess() ? info.getData() : null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.warn(this, "getUserInfo json parse error:" + e.getMessage());
                            // A parse exception only logs and returns, so no listener is told
                            // about that response.
                            return;
                        }
                        if (user == null) {
                            // Reuses onFailure so an empty profile is routed to the same
                            // source-specific failure listener as a transport error.
                            onFailure(statusCode, "用戶信息为空");
                            return;
                        }
                        // 1.把用户信息保存到内存缓存
                        UserInfoManagerImpl.this.putUserInfo(uid, user);
                        // 2.更新本地存储，并按来源通知对应的客户端
                        UserInfoManagerImpl.this.userInfoStore.updateUserInfo(user);
                        // Each recognised source notifies its own listener type, and profile_edit
                        // notifies three. Any other source, null included, goes to
                        // IUserClient.onReqUserInfoByUidResult with source passed as reqId and an
                        // empty error message.
                        if ("reg".equals(source)) {// 注册登录
                            UserInfoManagerImpl.this.notifyClient(IRegClient.class, "onGetUserInfoSuc", user);
                        } else if ("login".equals(source)) {// 普通登录
                            UserInfoManagerImpl.this.notifyClient(ILoginClient.class, "onGetUserInfoSuc", user);
                        } else if ("profile_edit".equals(source)) {// 编辑个人信息
                            UserInfoManagerImpl.this.notifyClient(IUpdateProfileClient.class, "onGetUserInfoSuc",
                                    user);
                            UserInfoManagerImpl.this.notifyClient(IUpdateMainMenuClient.class, "onUpdateProfileSuc",
                                    user);
                            UserInfoManagerImpl.this.notifyClient(IRefreshMainClient.class, "onGetUserInfoSuc", user);
                        } else if ("profile_info".equals(source)) {// 个人详情
                            UserInfoManagerImpl.this.notifyClient(IProfileInfoClient.class, "onGetUserInfoSuc",
                                    user);
                        } else if ("TYPE_THIRD_ACCOUNT".equals(source)) {// 个人通过第3方登录
                            UserInfoManagerImpl.this.notifyClient(ILoginClient2.class, "onGetUserInfoSuc", user);
                        } else {
                            // 其它来源，通过IUserClient回调结果
                            CoreManager.notifyClients(IUserClient.class, "onReqUserInfoByUidResult", true, source, user, "");
                        }
                        // Runs after whichever branch above was taken, for every successful fetch
                        // regardless of source.
                        CoreManager.notifyClients(ILoginSucClient.class, "onLoginSucCallback", user);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        // Failure routing mirrors the success branches, except that profile_edit
                        // notifies only IUpdateProfileClient and ILoginSucClient is not notified.
                        if ("reg".equals(source)) {// 注册登录
                            UserInfoManagerImpl.this.notifyClient(IRegClient.class, "onGetUserInfoFail", msg);
                        } else if ("login".equals(source)) {// 普通登录
                            UserInfoManagerImpl.this.notifyClient(ILoginClient.class, "onGetUserInfoFail", msg);
                        } else if ("profile_edit".equals(source)) {// 编辑个人信息
                            UserInfoManagerImpl.this.notifyClient(IUpdateProfileClient.class, "onGetUserInfoFail",
                                    msg);
                        } else if ("profile_info".equals(source)) {// 个人详情
                            UserInfoManagerImpl.this.notifyClient(IProfileInfoClient.class, "onGetUserInfoFail",
                                    msg);
                        } else if ("TYPE_THIRD_ACCOUNT".equals(source)) {// 个人通过第3方登录
                            UserInfoManagerImpl.this.notifyClient(ILoginClient2.class, "onGetUserInfoFail", msg);
                        } else {
                            // 其它来源，通过IUserClient回调失败结果
                            CoreManager.notifyClients(IUserClient.class, "onReqUserInfoByUidResult", false, source, new UserInfo(),
                                    msg);
                        }
                    }
                });
    }

    @Override
    public void requestLoginUserInfo(final String source, final long uid) {
        // The POST carries only headers. uid serves locally as the cache key and for the group
        // message sync, and a negative uid stops here.
        if (uid < 0) {
            return;
        }
        String url = UriConfig.getDisplayUserInfoWithGroupListUrl();
        Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        HttpRequestBuilder postBuilder = MyOkHttp.getInstance().post().url(url)
                .headers(headers)
                .tag(this);
        postBuilder.enqueue(new JsonResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Logger2.debug(TAG, "getLoginUserInfo:%d", statusCode);
                // 解析数据
                try {
                    LoginUserInfoResult loginUserInfoResult = JsonUtils.fromJson(response.toString(), LoginUserInfoResult.class);
                    // Routing here knows only reg, login and TYPE_ACCOUNT. Other sources get no
                    // listener call on any path, though a valid user is still cached, stored and
                    // followed by the group sync.
                    if (loginUserInfoResult != null) {
                        if (loginUserInfoResult.isSuccess()) {
                            LoginUserInfo loginUserInfo = loginUserInfoResult.getData();
                            // A null result, a non-success flag, null data and a null user all
                            // send the same fixed empty-profile message, so listeners cannot tell
                            // these cases apart.
                            if (loginUserInfo == null) {
                                if ("reg".equals(source)) {// 注册登录
                                    UserInfoManagerImpl.this.notifyClient(IRegClient.class, "onGetUserInfoFail", "用戶信息为空");
                                } else if ("login".equals(source)) {// 普通登录
                                    UserInfoManagerImpl.this.notifyClient(ILoginClient.class, "onGetUserInfoFail", "用戶信息为空");
                                } else if ("TYPE_ACCOUNT".equals(source)) {
                                    UserInfoManagerImpl.this.notifyClient(ILoginClient2.class, "onGetUserInfoFail", "用戶信息为空");
                                }
                            } else {
                                UserInfo user = loginUserInfo.getUser();
                                if (user == null) {
                                    if ("reg".equals(source)) {// 注册登录
                                        UserInfoManagerImpl.this.notifyClient(IRegClient.class, "onGetUserInfoFail", "用戶信息为空");
                                    } else if ("login".equals(source)) {// 普通登录
                                        UserInfoManagerImpl.this.notifyClient(ILoginClient.class, "onGetUserInfoFail", "用戶信息为空");
                                    } else if ("TYPE_ACCOUNT".equals(source)) {
                                        UserInfoManagerImpl.this.notifyClient(ILoginClient2.class, "onGetUserInfoFail", "用戶信息为空");
                                    }
                                } else {
                                    // 1.把用户信息保存到内存缓存
                                    putUserInfo(uid, user);
                                    // 2.更新本地存储，并按来源通知对应的客户端
                                    userInfoStore.updateUserInfo(user);
                                    // Listeners are notified before the groups below are saved, so
                                    // a listener that reads groups inside its callback may not yet
                                    // see this response's list.
                                    if ("reg".equals(source)) {// 注册登录
                                        UserInfoManagerImpl.this.notifyClient(IRegClient.class, "onGetUserInfoSuc", user);
                                    } else if ("login".equals(source)) {// 普通登录
                                        UserInfoManagerImpl.this.notifyClient(ILoginClient.class, "onGetUserInfoSuc", user);
                                    } else if ("TYPE_ACCOUNT".equals(source)) {
                                        UserInfoManagerImpl.this.notifyClient(ILoginClient2.class, "onGetUserInfoSuc", user);
                                    }

                                    // A group list that comes with the response is saved directly;
                                    // when it is absent, loadGroups(false) is called instead.
                                    // Either way, syncGroupMessages for this uid follows.
                                    List<GroupInfo> groupInfoList = loginUserInfo.getGroupList();
                                    if (groupInfoList != null) {
                                        CoreManager.getCore(GroupInfoService.class).saveGroups(groupInfoList);
                                    } else {
                                        CoreManager.getCore(GroupInfoService.class).loadGroups(false);
                                    }
                                    CoreManager.getCore(GroupMemberService.class).syncGroupMessages(uid);
                                }
                            }
                        } else {
                            if ("reg".equals(source)) {// 注册登录
                                UserInfoManagerImpl.this.notifyClient(IRegClient.class, "onGetUserInfoFail", "用戶信息为空");
                            } else if ("login".equals(source)) {// 普通登录
                                UserInfoManagerImpl.this.notifyClient(ILoginClient.class, "onGetUserInfoFail", "用戶信息为空");
                            } else if ("TYPE_ACCOUNT".equals(source)) {
                                UserInfoManagerImpl.this.notifyClient(ILoginClient2.class, "onGetUserInfoFail", "用戶信息为空");
                            }
                        }
                    } else {
                        if ("reg".equals(source)) {// 注册登录
                            UserInfoManagerImpl.this.notifyClient(IRegClient.class, "onGetUserInfoFail", "用戶信息为空");
                        } else if ("login".equals(source)) {// 普通登录
                            UserInfoManagerImpl.this.notifyClient(ILoginClient.class, "onGetUserInfoFail", "用戶信息为空");
                        } else if ("TYPE_ACCOUNT".equals(source)) {
                            UserInfoManagerImpl.this.notifyClient(ILoginClient2.class, "onGetUserInfoFail", "用戶信息为空");
                        }
                    }
                } catch (Exception e) {
                    // The try also covers the listener calls and the group services, so an
                    // exception from any of them is logged like a parse error and nobody is
                    // notified.
                    e.printStackTrace();
                    Logger2.warn(this, "getLoginUserInfo json parse error:" + e.getMessage());
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Transport failures reach the same three sources only, carrying the HTTP layer's
                // message instead of the fixed one.
                if ("reg".equals(source)) {// 注册登录
                    UserInfoManagerImpl.this.notifyClient(IRegClient.class, "onGetUserInfoFail", msg);
                } else if ("login".equals(source)) {// 普通登录
                    UserInfoManagerImpl.this.notifyClient(ILoginClient.class, "onGetUserInfoFail", msg);
                } else if ("TYPE_ACCOUNT".equals(source)) {
                    UserInfoManagerImpl.this.notifyClient(ILoginClient2.class, "onGetUserInfoFail", msg);
                }
            }
        });
    }

    @Override
    public void refreshGroupMembers() {
        // Only broadcasts refreshGroupMemberData; nothing is fetched or cached here.
        notifyClient(GroupMemberUserInfoListClient.class, "refreshGroupMemberData");
    }

    @Override
    public void refreshMembers() {
        // Same pattern: broadcasts refreshMemberData to IDelBuddiesClient listeners without
        // touching any data.
        notifyClient(IDelBuddiesClient.class, "refreshMemberData");
    }

    @Override
    public void release() {
        // Empties only the memory tier and leaves the store's rows in place, so later
        // getCachedUserInfo calls reload from the store.
        userCache.clear();
    }
}
