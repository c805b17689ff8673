/*
 * Holds the web, IM, account and push base URLs in static fields and builds most endpoint
 * addresses on demand by appending a path to one of them; a few getters return fixed addresses
 * instead. applyUriSetting switches the bases between the product and test sets, then calls
 * applyServerSetting, which the static initializer also runs, to let a system property override
 * all four bases and install a process-wide proxy selector. Each getter reads the fields at call
 * time, so an address fetched earlier keeps whatever base was in force when it was built.
 */
package com.alrelix.grouputil_core;

import com.alrelix.grouputil_framework.log.Logger2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * 环境配置
 */
public class UriConfig {
    private static final String TAG = UriConfig.class.getSimpleName();
    /**
     * These start at the same values initTestUri assigns, so until applyUriSetting runs, and with
     * no server property set, every getter builds on the test set.
     */
    public static String uaasUrl = "http://test-uaas.example/";
    public static String webUrl = "http://test-web.example/";
    public static String imUrl = "http://im-test.example/";
    public static String pushUrl = "https://203.0.113.10:20443";
    /**
     * The setting that points the app at the backend replacement (stubs/server) on this machine: a system
     * property holding its base URL, e.g. grouputil.server=http://127.0.0.1:PORT.
     */
    public static final String SERVER_SETTING = "grouputil.server";
    /** host:port of the backend replacement while the setting is on (it stands for the storage hosts), else null. */
    public static String storageAddress;

    static {
        // Runs when the class is first loaded, so the property must already be set by then to take
        // effect without a later applyUriSetting call. A malformed value makes URI.create throw,
        // and during class initialisation that surfaces as ExceptionInInitializerError.
        applyServerSetting();
    }

    /**
     * A value matching none of the three branches, null included, leaves the bases as they were,
     * and only the server-setting step below runs.
     */
    public static void applyUriSetting(Env.UriSetting uriSetting) {
        if (uriSetting == Env.UriSetting.DEV) {
            initDevUri();
            Logger2.info(TAG, "initDevUri");
        } else if (uriSetting == Env.UriSetting.PRODUCT) {
            initProductUri();
            Logger2.info(TAG, "initProductUri");
        } else if (uriSetting == Env.UriSetting.TEST) {
            initTestUri();
            Logger2.info(TAG, "initTestUri");
        }
        // This has to run after the init call, because the init methods overwrite all four bases
        // and a set server property would otherwise be lost on every environment switch. Each call
        // that finds the property also installs a new default proxy selector in place of the
        // previous one.
        applyServerSetting();
    }

    /**
     * With the setting on, webUrl, imUrl, uaasUrl and pushUrl are the backend replacement, and it is the HTTP proxy
     * for every other host (the storage, update, feedback and DNS hosts the code names), so none of those is called.
     */
    public static void applyServerSetting() {
        // The property is read again on every call. Clearing it later does not undo bases or a
        // selector installed earlier; the early return just leaves them as they are.
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.trim().isEmpty()) {
            return;
        }
        // Trailing slashes are stripped so each derived base gets exactly one separator. For a
        // value ending in ':8080//', base ends in ':8080', webUrl in ':8080/', uaasUrl in
        // ':8080/uaas/' and pushUrl in ':8080/push'.
        final URI base = URI.create(server.trim().replaceAll("/+$", ""));
        webUrl = base + "/";
        imUrl = base + "/";
        uaasUrl = base + "/uaas/";
        pushUrl = base + "/push";
        // The property needs an explicit port. URI.getPort returns -1 when there is none, which
        // makes this 'host:-1' and makes the InetSocketAddress below throw
        // IllegalArgumentException for the out-of-range port.
        storageAddress = base.getHost() + ":" + base.getPort();
        // The InetSocketAddress(String, int) constructor tries to resolve the host name at this
        // point, not per request.
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(base.getHost(), base.getPort()));
        // This replaces the JVM-wide default that java.net connections consult. It therefore
        // affects requests to any URI, not only those built from this class.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                // The check uses exact string equality on the host as written. A URI with no host,
                // the replacement's own host or the literal localhost connects directly; every
                // other host, the fixed third-party ones below included, goes through the
                // replacement.
                boolean local = host == null || host.equals(base.getHost()) || host.equals("localhost");
                return Collections.singletonList(local ? Proxy.NO_PROXY : proxy);
            }

            // Connection failures are not recorded, so later requests to the same URI get the same
            // proxy again.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        Logger2.info(TAG, "backend replacement at " + base);
    }

    /**
     * DEV has no hosts of its own and gets exactly the test set.
     */
    public static void initDevUri() {
        initTestUri();
    }

    /**
     * Calling this directly rather than through applyUriSetting replaces any server-setting bases
     * without reapplying them afterwards.
     */
    public static void initProductUri() {
        webUrl = "http://web.example/";
        imUrl = "http://im.example/";
        uaasUrl = "http://uaas.example/";
        pushUrl = "https://push.example";
    }

    /**
     * These are the same values as the field initialisers, and the same caveat about direct calls
     * applies as for initProductUri.
     */
    public static void initTestUri() {
        webUrl = "http://test-web.example/";
        imUrl = "http://im-test.example/";
        uaasUrl = "http://test-uaas.example/";
        pushUrl = "https://203.0.113.10:20443";
    }


    /**
     * 资源接口根路径
     */
    public static String getResourceApi() {
        // This is the root for the resource getters below that append to it, such as list,
        // listLatest, resSearch and move, so changing this path moves all of them. The resource
        // getters that spell out their full path do not go through it.
        return webUrl.concat("/app2/service/resource");
    }

    public static String getDownloadUrlApi() {
        // No leading slash is added because every webUrl value assigned in this class already ends
        // in one. getDownloadUrl builds the same path but with a leading slash.
        return webUrl.concat("app2/service/resource/getDownloadUrl");
    }

    public static String getPushUrl() {
        // Returns the push base as it is, with no path appended.
        return pushUrl;
    }

    public static String getResourceListUrl() {
        // Produces the same text as getAllResourceListUrl, which spells the path out instead of
        // using getResourceApi.
        return getResourceApi().concat("/list");
    }

    //加入群
    public static String getJoinGroupUrl() {
        return imUrl.concat("/group/join_grp");
    }

    //最新更新资源
    public static String getListLatestUrl() {
        return getResourceApi().concat("/listLatest");
    }

    //搜索资源
    public static String getResourceSearchUrl() {
        return getResourceApi().concat("/resSearch");
    }

    //创建新的目录
    public static String getNewFolderUrl() {
        return getResourceApi().concat("/newFolder");
    }

    //删除文件夹
    public static String getDeleteUrl() {
        return getResourceApi().concat("/delete");
    }

    //移动文件
    public static String getMoveUrl() {
        return getResourceApi().concat("/move");
    }

    public static String getUpdateFolderUrl() {
        return getResourceApi().concat("/updateFolder");
    }

    public static String getTriggerFavorUrl() {
        return getResourceApi().concat("/triggerFavor");
    }

    //收藏列表
    public static String getFavorListUrl() {
        // Produces the same text as getResourceFavorListUrl, so a change to one does not reach the
        // other.
        return getResourceApi().concat("/listFavorList");
    }

    public static String getResourceInfoUrl() {
        return getResourceApi().concat("/getResourceInfo");
    }





    public static String getUpdateUserInfoUrl() {
        return webUrl.concat("/app2/service/userInformation/updataUserInfo");
    }

    public static String getQueryUserInfoUrl() {
        return webUrl.concat("/app2/service/userInformation/queryUserInfo");
    }

    /**
     * 获取用户信息及群列表
     */
    public static String getDisplayUserInfoWithGroupListUrl() {
        return webUrl.concat("/app2/service/userInformation/displayUserInfoWithGroupList");
    }

    public static String getBatchQueryInfoUrl() {
        return webUrl.concat("/app2/service/userInformation/batchQueryInfo");
    }

    /**
     * 添加好友
     */
    public static String getAddBuddyUrl() {
        return imUrl.concat("/buddy/addbuddy");
    }

    /**
     * 删除好友
     */
    public static String getBatchDelBuddyUrl() {
        return imUrl.concat("/buddy/batch_del_buddy/");
    }

    /**
     * 加好友验证回复/同意加好友申请
     */
    public static String getAddBuddyAnswerUrl() {
        return imUrl.concat("/buddy/addbuddy_answer");
    }

    /**********************相关交互*******************/
    //创建群
    public static String getCreateGroupUrl() {
        return imUrl.concat("/group/create_grp");
    }

    /**
     * 发送私聊消息
     */
    public static String getSendChatMsgUrl() {
        return imUrl.concat("/im/sendChatMsg");
    }

    /**
     * 发送群聊消息
     */
    public static String getSendGroupMsgUrl() {
        return imUrl.concat("/group_chat/sendGroupMsg");
    }

    /**
     * 拉取私聊消息
     */
    public static String getPullChatMsgUrl() {
        return imUrl.concat("/im/getChatMsg");
    }

    /**
     * 拉取群消息
     */
    public static String getPullGroupMsgUrl() {
        return imUrl.concat("/group_chat/pullGroupMsg");
    }

    /**
     * 获取群聊天同步拉取时间间隔
     */
    public static String getGrpMsgIntervalUrl() {
        return imUrl.concat("/group_chat/getGrpMsgInterval");
    }

    /**
     * 拉取群消息
     */
    public static String getPullGrpMsgUrl() {
        // This is a different path from getPullGroupMsgUrl (pullGrpMsg versus pullGroupMsg), and
        // unlike that one it ends in a slash.
        return imUrl.concat("/group_chat/pullGrpMsg/");
    }

    /**
     * 同步群消息ID
     */
    public static String getSyncMsgIdUrl() {
        return imUrl.concat("/group_chat/syncMsgId/");
    }

    /********************群***************************/
    public static String getGroupGeoUrl() {
        return imUrl.concat("/common_server/groupGeo");
    }

    /**
     * 邀请群成员
     */
    public static String getInviteUrl() {
        return imUrl.concat("/group/invite");
    }

    /**
     * 踢出群成员
     */
    public static String getKickingsUrl() {
        return imUrl.concat("/group/kickings");
    }

    /******************会话*****************************/
    /**
     * 同步好友列表
     */
    public static String getBuddyFullSyncUrl() {
        return imUrl.concat("/buddy/full_sync");
    }

    /********************房间、圈子**********************************/
    public static String getCreateRoomUrl() {
        return imUrl.concat("/room/create_room/");
    }

    public static String getRoomInfoUrl() {
        return imUrl.concat("/room/get_room_info");
    }
    public static String getSyncRoomMemberUrl() {
        return imUrl.concat("/room/sync_member");
    }
    public static String getSetRoomNameUrl() {
        return imUrl.concat("/room/set_room_name");
    }
    public static String getSetRoomDescUrl() {
        return imUrl.concat("/room/set_room_desc");
    }
    public static String getDisbandRoomUrl() {
        return imUrl.concat("/room/disband_room");
    }
    public static String getJoinRoomUrl() {
        return imUrl.concat("/room/join_room");
    }
    public static String getLeaveRoomUrl() {
        return imUrl.concat("/room/leave_room");
    }
    public static String getInviteRoomBuddyUrl() {
        return imUrl.concat("/room/invite_buddy");
    }
    public static String getKickRoomMemberUrl() {
        return imUrl.concat("/room/kick_room_member");
    }
    public static String getSendRoomMsgUrl() {
        return imUrl.concat("/room/send_room_msg");
    }

    public static String getRoomByUidUrl() {
        return imUrl.concat("/room/get_room_by_uid");
    }

    public static String getReportRoomUrl() {
        return imUrl.concat("/room/report_room");
    }

    public static String getCreateRoomGroupUrl() {
        return imUrl.concat("/room/create_group");
    }

    public static String getToken2Url() {
        return webUrl.concat("/app2/token/get2");
    }

    public static String getBindPushIdUrl() {
        return imUrl.concat("/im/bindPushId");
    }

    public static String getUnbindPushIdUrl() {
        return imUrl.concat("/im/unbindPushId");
    }

    public static String getSyncViewListUrl() {
        return webUrl.concat("/app2/service/syncView/queryList2");
    }

    public static String getSyncViewInformationUrl() {
        return webUrl.concat("/app2/service/syncView/queryInformation2");
    }

    public static String getSyncViewDeleteUrl() {
        return webUrl.concat("/app2/service/syncView/delete");
    }

    public static String getBatchGroupInfoUrl() {
        return imUrl.concat("/group/batchgrpinfo");
    }

    public static String getGroupFullSyncUrl() {
        return imUrl.concat("/group/full_sync");
    }

    public static String getGroupInfoUrl() {
        return imUrl.concat("/group/grpinfo");
    }

    public static String getGroupSyncMemberUrl() {
        return imUrl.concat("/group/sync_member");
    }

    public static String getBatchSyncMemberUrl() {
        return imUrl.concat("/group/batch_sync_member");
    }

    public static String getGroupReportUrl() {
        return imUrl.concat("/group/report");
    }

    public static String getGroupTransferUrl() {
        return imUrl.concat("/group/transfer");
    }

    public static String getGroupDisbandedUrl() {
        return imUrl.concat("/group/disbanded");
    }

    public static String getGroupQuitUrl() {
        return imUrl.concat("/group/grpQuit");
    }

    public static String getModifyGroupInfoUrl() {
        return imUrl.concat("/group/modgrpinfo");
    }

    public static String getGroupManagersUrl() {
        return imUrl.concat("/group/grpmanagers");
    }

    public static String getAddManagersUrl() {
        return imUrl.concat("/group/add/managers");
    }

    public static String getDelManagersUrl() {
        return imUrl.concat("/group/del/managers");
    }

    public static String getSpecialUserGroupInfoUrl() {
        return imUrl.concat("/group/getSpecialUserGrpInfo");
    }

    /**
     * Like the other getters, this only builds and returns the address and changes no state.
     */
    public static String setSpecialUserGroupInfoUrl() {
        return imUrl.concat("/group/setSpecialUserGrpInfo");
    }

    public static String getCheckJoinGroupUrl() {
        return imUrl.concat("/group/check_join_grp");
    }

    public static String getRecommendInfoUrl() {
        return imUrl.concat("/recommend_server/getRecommendInfoByType");
    }

    public static String getResourceFavorListUrl() {
        return webUrl.concat("/app2/service/resource/listFavorList");
    }

    public static String getAllResourceListUrl() {
        return webUrl.concat("/app2/service/resource/list");
    }

    public static String getCancelFavorsUrl() {
        return webUrl.concat("/app2/service/resource/cancelFavors");
    }

    public static String getSearchAllUrl() {
        return imUrl.concat("/search_server/search_all");
    }

    public static String getSearchMoreUrl() {
        return imUrl.concat("/search_server/search_more");
    }

    public static String getHotWordsUrl() {
        return imUrl.concat("/search_server/get_hot_words");
    }

    public static String getSyncOfflineMsgUrl() {
        return imUrl.concat("/offlinemsg/synmsg");
    }

    public static String getAckOfflineMsgUrl() {
        return imUrl.concat("/offlinemsg/ackmsg/");
    }

    public static String getPreUploadUrl() {
        return webUrl.concat("/app2/service/resource/preUpload");
    }

    public static String getUploadBtMagneticUrl() {
        return webUrl.concat("/app2/service/resource/uploadBtMagnetic");
    }

    public static String getBs2TokenUrl() {
        return webUrl.concat("/app2/service/resource/getBs2Token");
    }

    public static String getFinishUploadUrl() {
        return webUrl.concat("/app2/service/resource/finishUpload");
    }

    public static String getTmpFilePreUploadUrl() {
        return webUrl.concat("/app2/service/resource/tmpFilePreUpload");
    }

    /**
     * 获取资源下载地址
     */
    public static String getDownloadUrl() {
        return webUrl.concat("/app2/service/resource/getDownloadUrl");
    }

    public static String getQqUserInfoUrl() {
        // The host is fixed and not switched by applyUriSetting. With the server setting on, this
        // host differs from the replacement's, so the installed proxy selector sends the request
        // through the replacement.
        return "https://graph.qq.com/user/get_user_info";
    }

    public static String getWeChatUserInfoUrl() {
        return "https://api.weixin.qq.com/sns/userinfo";
    }

    public static String getWeChatRefreshTokenUrl() {
        return "https://api.weixin.qq.com/sns/oauth2/refresh_token";
    }

    public static String getFeedbackUrl() {
        // Also fixed, so it too is proxied through the replacement while the server setting is on.
        return "http://report.example/userFeedback";
    }

    public static String getBatchJoinGroupUrl() {
        return imUrl.concat("/group/batch_join_grp");
    }

    /**
     * 获取推荐群
     */
    public static String getRecommendedGroupUrl() {
        // This uses the web base, whereas getRecommendInfoUrl uses the IM base, so the two follow
        // different fields when bases are overridden.
        return webUrl.concat("/app2/service/recommendedgroup/getAllRecommendedGroup");
    }


    /**
     * 获取活动页URL
     *
     * @return 活动页URL
     */
    public static String getActivityPageUrl() {
        return "http://vip.example/mobile/pages/201705jqSer/";
    }

    public static String getGroupResourcesUrl() {
        return webUrl.concat("app2/service/resource/listGroupResources");
    }

    public static String getGroupHotResourcesUrl() {
        // The result is a String.format template with three %d slots, filled in the order groupId,
        // number, fileType. Formatting with 7, 10 and 2 ends the address in
        // '?groupId=7&number=10&fileType=2'. A non-integral argument makes format throw
        // IllegalFormatConversionException.
        return webUrl.concat("app2/service/resource/listGroupResourcesHotTopN?groupId=%d&number=%d&fileType=%d");
    }

    public static String getViewHistoryUrl() {
        return webUrl.concat("app2/service/resource/listMyViewHistory");
    }

    public static String getTriggerViewPrivateUrl() {
        return webUrl.concat("/app2/service/resource/triggerViewPrivate");
    }

    public static String getDeleteViewHistoryUrl() {
        return webUrl.concat("/app2/service/resource/deleteMyViewHistory");
    }

    /**
     * 上报用户注册地信息
     */
    public static String getUpdateRegistLocationUrl() {
        return webUrl.concat("/app2/service/userInformation/updataUserRegistLocation");
    }

    /**
     * 获取配置信息
     */
    public static String getConfigByKeyUrl() {
        return webUrl.concat("/app2/service/config/byKey");
    }

    /**
     * 动态排序列表接口
     */
    public static String getDynamicOrderRankUrl() {
        return webUrl.concat("/app2/service/dynamic/listByDynamicOrderRank");
    }

    /**
     * 获取ab配置值
     */
    public static String getAbGetUrl() {
        return webUrl.concat("/app2/service/ab/get");
    }

    /**
     * 设置ab配置
     */
    public static String getAbSetUrl() {
        return webUrl.concat("/app2/service/ab/set");
    }

    /**
     * 群主动态评论列表查询
     */
    public static String getOwnerCommentsUrl() {
        return webUrl.concat("/app2/service/dynamic/listOwnerComments");
    }

    public static String getCommentsUrl() {
        return webUrl.concat("/app2/service/dynamic/listComments");
    }
    /**
     * 评论列表查询
     */
    public static String getCommentsByResIdUrl() {
        // The address ends at 'resId=' so the caller appends the id directly. It shares its path
        // with getCommentsUrl, which carries no query.
        return webUrl.concat("/app2/service/dynamic/listComments?resId=");
    }

    /**
     * 动态评论
     */
    public static String getAddCommentUrl() {
        return webUrl.concat("/app2/service/dynamic/addComment");
    }

    /**
     * 动态点赞
     */
    public static String getIncrThumbNumUrl() {
        return webUrl.concat("/app2/service/dynamic/incrThumbNum");
    }


    /**
     * 是否有动态新评论
     */
    public static String getHasNewCommentUrl() {
        return webUrl.concat("/app2/service/dynamic/hasNewComment");
    }

    //分享接口
    public static String getIncrShareNumUrl() {
        // Like the other dynamic endpoints, this is built from webUrl at call time, so it follows
        // both applyUriSetting and the server setting.
        return webUrl.concat("/app2/service/dynamic/incrShareNum");
    }
}
