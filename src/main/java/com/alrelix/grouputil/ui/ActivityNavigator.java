/*
 * Builds explicit Intents for the app's screens, fills them with string-keyed extras and starts
 * them, so every screen a caller opens gets the extra names its receiver reads. Most openers
 * construct and start an Intent in one step. startActivityWithExtras instead turns a Map into
 * extras through putExtraTyped and starts it through startIntent. Two methods open a selector
 * dialog through EntrySelectorBuilder instead of an Intent. openSingleChoose shares state through
 * the static SingleChooseActivity.pendingCallbacks list. The trailing alias section forwards each
 * alternate name to the matching opener above, so behaviour lives in one place.
 */
package com.alrelix.grouputil.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.action.ActivityAction;
import com.alrelix.grouputil.component.action.CancelAction;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.action.fetcher.GroupMemberListFetcher;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil.component.builder.EntrySelectorBuilder;
import com.alrelix.grouputil.ui.auth.AccountActivity;
import com.alrelix.grouputil.ui.auth.LoginActivity;
import com.alrelix.grouputil.ui.auth.RegisterActivity;
import com.alrelix.grouputil.ui.chat.ImChatActivity;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.ui.chat.ImSecretaryChatActivity;
import com.alrelix.grouputil.ui.choose.ChoseTargetActivity;
import com.alrelix.grouputil.ui.choose.SingleChooseActivity;
import com.alrelix.grouputil.ui.commentlist.CommentListActivity;
import com.alrelix.grouputil.ui.display.RecentFileDisplayActivity;
import com.alrelix.grouputil.ui.group.CreateGroupRoomActivity;
import com.alrelix.grouputil.ui.group.EditGroupIntroduceActivity;
import com.alrelix.grouputil.ui.group.EditGroupNameActivity;
import com.alrelix.grouputil.ui.group.FictionFileActivity;
import com.alrelix.grouputil.ui.group.GroupRoomSettingInfoActivity;
import com.alrelix.grouputil.ui.group.ReportGroupActivity2;
import com.alrelix.grouputil.ui.group.ResRepoActivity;
import com.alrelix.grouputil.ui.group.SettingGroupManagerActivity;
import com.alrelix.grouputil.ui.history.BrowseHistoryActivity;
import com.alrelix.grouputil.ui.image.ImageActivity2;
import com.alrelix.grouputil.ui.message.SystemMessageActivity;
import com.alrelix.grouputil.ui.playcenter.VideoPlayCenterActivity;
import com.alrelix.grouputil.ui.profile.ProfileEditActivity;
import com.alrelix.grouputil.ui.profile.ProfileInfoActivity;
import com.alrelix.grouputil.ui.profile.ProfileSettingActivity;
import com.alrelix.grouputil.ui.profile.SuggestActivity;
import com.alrelix.grouputil.ui.scan.FileScannerActivity;
import com.alrelix.grouputil.ui.scan.v2.FileScannerActivity2;
import com.alrelix.grouputil.ui.search.GroupResSearchActivity;
import com.alrelix.grouputil.ui.search.SearchActivity;
import com.alrelix.grouputil.ui.search.SearchMoreResultActivity;
import com.alrelix.grouputil.ui.search.info.MoreInfo;
import com.alrelix.grouputil.ui.setting.EnvSettingActivity;
import com.alrelix.grouputil.ui.video.GroupVideoRoomActivity;
import com.alrelix.grouputil.ui.video.YYPlayerActivity;
import com.alrelix.grouputil.widget.webView.WebViewActivity;
import com.alrelix.grouputil_core.im.bean.EbookInfo;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 转跳页面
 */
@SuppressWarnings("Convert2Lambda")
public class ActivityNavigator {

    /**
     * Tries the system Settings app's wireless screen by explicit component and falls back to the
     * general settings action when that component is not installed. A failed start is logged
     * rather than thrown, so a device with no settings screen at all leaves the caller where it
     * was.
     */
    public static void openWirelessSettings(final Activity activity) {
        Intent intent = new Intent();
        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        // resolveActivity returns null when no installed activity matches the explicit component,
        // so the check runs before starting and swaps in the generic Settings.ACTION_SETTINGS
        // intent.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            Logger2.e("SystemSetting", "resolveActivity null --" + intent);
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        // Even the fallback may have no handler; catching ActivityNotFoundException keeps that
        // case from crashing the calling activity.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error("SystemSetting", e);
        }
    }

    /**
     * The receiving chat screen reads these exact keys: "targetId" as long, "userInfo" as a
     * serialized object and "flag_unread_count" as int. Renaming any key here breaks the receiver
     * silently, because a missing extra just reads as its default.
     */
    public static void openImChat(Context context, long targetId, UserInfo userInfo, int unReadCount) {
        Intent intent = new Intent(context, ImChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("targetId", targetId);
        bundle.putSerializable("userInfo", userInfo);
        bundle.putInt("flag_unread_count", unReadCount);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same three keys and types as openImChat, only the target activity differs, so both chat
     * screens can share their extra-reading code.
     */
    public static void openSecretaryChat(Context context, long targetId, UserInfo userInfo, int unReadCount) {
        Intent intent = new Intent(context, ImSecretaryChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("targetId", targetId);
        bundle.putSerializable("userInfo", userInfo);
        bundle.putInt("flag_unread_count", unReadCount);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Carries only "targetId", with no UserInfo or unread count, so the chat screen must work from
     * the id alone when opened this way.
     */
    public static void openImChatById(Context context, long targetId) {
        Intent intent = new Intent(context, ImChatActivity.class);
        intent.putExtra("targetId", targetId);
        context.startActivity(intent);
    }

    public static void openGroupResSearch(Context context, int fileType, long groupId) {
        Intent intent = new Intent(context, GroupResSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putInt("searchFileTypeKey", fileType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * "flag_who" tells the result screen which caller opened it, and "flag_data" carries the
     * MoreInfo as a serialized object.
     */
    public static void openSearchMoreResult(Context context, MoreInfo info, int who) {
        Intent intent = new Intent(context, SearchMoreResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag_who", who);
        bundle.putSerializable("flag_data", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Uses WebViewActivity's own key constants rather than literal strings, so the keys stay in
     * step with that activity if they change.
     */
    public static void openWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.FLAG_TITLE, title);
        intent.putExtra(WebViewActivity.FLAG_URL, url);
        context.startActivity(intent);
    }

    /**
     * This opener and the following plain ones start their screen with no extras at all.
     */
    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void openRegister(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    public static void openProfileSetting(Context context) {
        context.startActivity(new Intent(context, ProfileSettingActivity.class));
    }

    public static void openEnvSetting(Context context) {
        context.startActivity(new Intent(context, EnvSettingActivity.class));
    }

    public static void openBrowseHistory(Context context) {
        context.startActivity(new Intent(context, BrowseHistoryActivity.class));
    }

    public static void openLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void openAccount(Context context) {
        context.startActivity(new Intent(context, AccountActivity.class));
    }

    /**
     * Differs from openGroupChatWithSource only in the third extra: this one sends
     * "flag_unread_count" and never "flag_from", the other the reverse. Both always set "targetId"
     * and "flag_guest".
     */
    public static void openGroupChat(Context context, long groupId, int unReadCount, boolean isGuest) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        intent.putExtra("flag_unread_count", unReadCount);
        intent.putExtra("flag_guest", isGuest);
        intent.putExtra("targetId", groupId);
        context.startActivity(intent);
    }

    public static void openGroupChatWithSource(Context context, long groupId, boolean isGuest, int from) {
        Intent intent = new Intent(context, ImGroupChatActivity.class);
        intent.putExtra("flag_from", from);
        intent.putExtra("flag_guest", isGuest);
        intent.putExtra("targetId", groupId);
        context.startActivity(intent);
    }

    public static void openGroupVideoRoom(Context context, long roomId) {
        Intent intent = new Intent(context, GroupVideoRoomActivity.class);
        intent.putExtra("flag_room_id", roomId);
        context.startActivity(intent);
    }

    /**
     * The first scanner version takes a "nodeId" extra. The second version below drops it and adds
     * "genUploadMissionWayType" and "isSingleMode"; both send the group under "groupId".
     */
    public static void openFileScanner(Context context, int mediaType, long nodeId, long appGroupId) {
        Intent intent = new Intent(context, FileScannerActivity.class);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("nodeId", nodeId);
        intent.putExtra("groupId", appGroupId);
        context.startActivity(intent);
    }

    public static void openFileScannerV2(Context context, int mediaType, long appGroupId, int genUploadMissionWayType, boolean isSingleMode) {
        Intent intent = new Intent(context, FileScannerActivity2.class);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("groupId", appGroupId);
        intent.putExtra("genUploadMissionWayType", genUploadMissionWayType);
        intent.putExtra("isSingleMode", isSingleMode);
        context.startActivity(intent);
    }

    public static void openReportGroup(Context context, long groupId) {
        Intent intent = new Intent(context, ReportGroupActivity2.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * The nickname argument is stored under "groupName", and "editModeKey" is always 1 from this
     * opener.
     */
    public static void openEditGroupName(Context context, long groupId, String groupNickName) {
        Intent intent = new Intent(context, EditGroupNameActivity.class);
        intent.putExtra("groupName", groupNickName);
        intent.putExtra("editModeKey", 1);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity rather than a Context because it uses startActivityForResult. The result
     * comes back to that activity's onActivityResult with request code 10011, which the caller
     * must match when handling it.
     */
    public static void openEditGroupIntroduce(Activity activity, long groupId, String groupIntroduce) {
        Intent intent = new Intent(activity, EditGroupIntroduceActivity.class);
        intent.putExtra("groupIntroduce", groupIntroduce);
        intent.putExtra("editModeKey", 1);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, 10011);
    }

    /**
     * setClass on an empty Intent targets the same component the (context, class) constructor
     * would; only "extra_app_id" is added.
     */
    public static void openSuggest(Context context, String appId) {
        Intent intent = new Intent();
        intent.setClass(context, SuggestActivity.class);
        intent.putExtra("extra_app_id", appId);
        context.startActivity(intent);
    }

    public static void openGroupManagerSettings(Context context, long groupId) {
        Intent intent = new Intent(context, SettingGroupManagerActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Opens the profile by id only, under "flag_uid". openProfileInfo sends a whole UserInfo under
     * "flag_ext_data" instead, so the screen has to handle either key being present.
     */
    public static void openProfileInfoById(Context context, long uid) {
        Intent intent = new Intent(context, ProfileInfoActivity.class);
        intent.putExtra("flag_uid", uid);
        context.startActivity(intent);
    }

    public static void openProfileInfo(Context context, UserInfo userInfo, boolean isFriend) {
        Intent intent = new Intent(context, ProfileInfoActivity.class);
        intent.putExtra("flag_ext_data", userInfo);
        intent.putExtra("flag_is_friend", isFriend);
        context.startActivity(intent);
    }

    /**
     * "flag_from" here is a String ("chat_flag_from"). openGroupChatWithSource puts an int under
     * the same key name, but for a different activity, so the two do not collide.
     */
    public static void openProfileInfoFromChat(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, ProfileInfoActivity.class);
        intent.putExtra("flag_ext_data", userInfo);
        intent.putExtra("flag_from", "chat_flag_from");
        context.startActivity(intent);
    }

    public static void openProfileEdit(Context context, UserInfo info) {
        Intent intent = new Intent(context, ProfileEditActivity.class);
        intent.putExtra("flag_ext_data", info);
        context.startActivity(intent);
    }

    public static void openCreateGroupRoom(Context context) {
        context.startActivity(new Intent(context, CreateGroupRoomActivity.class));
    }

    /**
     * The search text is added only when it is neither null nor empty, so the search screen sees
     * the key absent rather than blank in that case. "flag_ext_search_from" is always set.
     */
    public static void openSearch(Context context, String searchData, int from) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!StringUtils.isNullOrEmpty(searchData)) {
            intent.putExtra("flag_ext_search_data", searchData);
        }
        intent.putExtra("flag_ext_search_from", from);

        context.startActivity(intent);
    }

    public static void openSystemMessages(Context context, int firstSelectTabId) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        intent.putExtra("first_select_tab_id", firstSelectTabId);
        context.startActivity(intent);
    }

    public static void openGroupRoomSettings(Context context, long groupId, int from) {
        Intent intent = new Intent(context, GroupRoomSettingInfoActivity.class);
        intent.putExtra("type_from", from);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Routes through startIntent like startActivityWithExtras, so a change made in startIntent
     * applies to both generic starters.
     */
    public static void startActivityOfClass(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        startIntent(context, intent);
    }

    @SuppressWarnings("unchecked")
    public static void startActivityWithExtras(Context context, Class<? extends Activity> cls, Map<String, Object> extras) {
        if (extras != null) {
            Intent intent = new Intent(context, cls);
            Iterator entries = extras.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                putExtraTyped(intent, (String) entry.getKey(), entry.getValue());
            }
            startIntent(context, intent);
        }
    }

    /**
     * 邀请好友弹窗
     */
    public static void showInviteFriendDialog(Activity activity, long groupId, long uid, SubmitAction submitAction) {
        // The member list comes from GroupMemberListFetcher built from the inviter's uid and the
        // group id. Cancel is handled by a CancelAction, and confirming hands the selection to the
        // caller's submitAction.
        EntrySelectorBuilder.create()
                .setActivity(activity)
                .setCenterTitle("邀请好友进群")
                .setLeftTitle("取消")
                .setRightTitle("确定")
                .setResultFetcher(new GroupMemberListFetcher(uid, groupId))
                .setActionBack(new CancelAction())
                .setActionConfirm(submitAction).start();
    }

    /**
     * 播放视频
     */
    public static void openVideoPlayer(Context context, String path, String title, int position, String token, long resourceId) {
        Intent intent = new Intent(context, YYPlayerActivity.class);
        intent.putExtra("path", path);//视频播放路径
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        intent.putExtra("token", token);
        intent.putExtra("resId", resourceId);
        if (path != null && path.startsWith("http"))
            intent.putExtra("flag", "online");
        else
            intent.putExtra("flag", "local");
        context.startActivity(intent);
    }

    /**
     * The groupId argument doubles as a user id. With fromType 1 it goes under "groupId", with 2
     * under "toUid", and any other value sends neither. For example, fromType=2 and groupId=42
     * gives toUid=42 and no groupId extra.
     */
    public static void openVideoPlayerWithGroup(Context context, String path, String title, int position, String token, long resourceId, long groupId, String imageUrl, boolean fromChat, int fromType) {
        Intent intent = new Intent(context, YYPlayerActivity.class);
        intent.putExtra("path", path);//视频播放路径
        intent.putExtra("title", title);
        intent.putExtra("imgUrl", imageUrl);
        intent.putExtra("position", position);
        intent.putExtra("token", token);
        intent.putExtra("resId", resourceId);

        // fromType 1: 群聊, 2: 单聊
        if (fromType == 1) {
            intent.putExtra("groupId", groupId);
        } else if (fromType == 2) {
            intent.putExtra("toUid", groupId);
        }
        intent.putExtra("fromChat", fromChat);
        if (path != null && path.startsWith("http"))
            intent.putExtra("flag", "online");
        else
            intent.putExtra("flag", "local");
        context.startActivity(intent);
    }

    /**
     * 播放视频
     */
    public static void openResourcePlayer(Context context, String path, String title, long groupId, LogicResource logicResource) {
        // Starts nothing when logicResource is null or its physical file list is judged empty by
        // StringUtils.isEmpty. The cover image is always taken from the first physical file, and
        // the resource id comes from logicResource rather than a parameter. No position or token
        // is sent, unlike openVideoPlayer.
        if (logicResource != null) {
            List<PhysicalFile> physicalFile = logicResource.getPhysicalFile();
            if (!StringUtils.isEmpty(physicalFile)) {
                String imageUrl = physicalFile.get(0).getPicUrl();
                Intent intent = new Intent(context, YYPlayerActivity.class);
                intent.putExtra("path", path);//视频播放路径
                intent.putExtra("title", title);
                intent.putExtra("imgUrl", imageUrl);
                intent.putExtra("resId", logicResource.getResId());
                intent.putExtra("groupId", groupId);

                if (path != null && path.startsWith("http"))
                    intent.putExtra("flag", "online");
                else
                    intent.putExtra("flag", "local");
                context.startActivity(intent);
            }
        }
    }

    /**
     * 播放视频
     */
    public static void openResourcePlayerInGroup(Context context, String path, String title, long groupId, LogicResource logicResource, String groupName) {
        // Same guards and extras as openResourcePlayer, plus "groupName".
        if (logicResource != null) {
            List<PhysicalFile> physicalFile = logicResource.getPhysicalFile();
            if (!StringUtils.isEmpty(physicalFile)) {
                String imageUrl = physicalFile.get(0).getPicUrl();
                Intent intent = new Intent(context, YYPlayerActivity.class);
                intent.putExtra("path", path);//视频播放路径
                intent.putExtra("title", title);
                intent.putExtra("imgUrl", imageUrl);
                intent.putExtra("resId", logicResource.getResId());
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
                if (path != null && path.startsWith("http"))
                    intent.putExtra("flag", "online");
                else
                    intent.putExtra("flag", "local");
                context.startActivity(intent);
            }
        }
    }

    /**
     * 播放视频
     */
    public static void openRecentFilePlayer(Context context, String path, String title, long groupId, LogicResource logicResource) {
        // Same as openResourcePlayer plus "FROM_RECENT_FILE_PAGE" set to 1, the same marker
        // openRecentImage sends to the image screen.
        if (logicResource != null) {
            List<PhysicalFile> physicalFile = logicResource.getPhysicalFile();
            if (!StringUtils.isEmpty(physicalFile)) {
                String imageUrl = physicalFile.get(0).getPicUrl();
                Intent intent = new Intent(context, YYPlayerActivity.class);
                intent.putExtra("path", path);//视频播放路径
                intent.putExtra("title", title);
                intent.putExtra("imgUrl", imageUrl);
                intent.putExtra("resId", logicResource.getResId());
                intent.putExtra("groupId", groupId);
                intent.putExtra("FROM_RECENT_FILE_PAGE", 1);
                if (path != null && path.startsWith("http"))
                    intent.putExtra("flag", "online");
                else
                    intent.putExtra("flag", "local");
                context.startActivity(intent);
            }
        }
    }

    /**
     * 播放视频
     */
    public static void openVideoPlayerSeek(Context context, String path, String title, int position, String token, long resourceId, Long seekPos) {
        // seekPos is a boxed Long, so Java resolves putExtra to the Serializable overload. A null
        // seekPos is stored as a null extra rather than a default.
        Intent intent = new Intent(context, YYPlayerActivity.class);
        intent.putExtra("path", path);//视频播放路径
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        intent.putExtra("token", token);
        intent.putExtra("resId", resourceId);
        intent.putExtra("seekPos", seekPos);
        if (path != null && path.startsWith("http"))
            intent.putExtra("flag", "online");
        else
            intent.putExtra("flag", "local");
        context.startActivity(intent);
    }

    /**
     * The callback is inserted at index 0 of the static SingleChooseActivity.pendingCallbacks list
     * before the screen starts, so the newest registration is always first. The chosen value is
     * not returned through the Intent.
     */
    public static void openSingleChoose(Context context, String name, SingleChooseActivity.Callback chooseResultCallback) {
        Intent intent = new Intent(context, SingleChooseActivity.class);
        SingleChooseActivity.pendingCallbacks.add(0, chooseResultCallback);
        intent.putExtra("extData", name);
        context.startActivity(intent);
    }

    /**
     * The image URL travels under "path" with the "fromChat" flag. The variants below add
     * "groupId", "toUid" or the recent-file marker.
     */
    public static void openImage(Context context, String url, boolean isFromChat) {
        Intent intent = new Intent(context, ImageActivity2.class);
        intent.putExtra("path", url);
        intent.putExtra("fromChat", isFromChat);
        context.startActivity(intent);
    }

    public static void openImageInGroup(Context context, String url, boolean isFromChat, long groupId) {
        Intent intent = new Intent(context, ImageActivity2.class);
        intent.putExtra("path", url);
        intent.putExtra("fromChat", isFromChat);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    public static void openImageToUser(Context context, String url, boolean isFromChat, long uid) {
        Intent intent = new Intent(context, ImageActivity2.class);
        intent.putExtra("path", url);
        intent.putExtra("fromChat", isFromChat);
        intent.putExtra("toUid", uid);
        context.startActivity(intent);
    }

    public static void openRecentImage(Context context, String url) {
        Intent intent = new Intent(context, ImageActivity2.class);
        intent.putExtra("path", url);
        intent.putExtra("FROM_RECENT_FILE_PAGE", 1);
        context.startActivity(intent);
    }

    /**
     * Builds the list in two passes. The first collects every uid and records the caller's role,
     * which stays 0 if myUid is not among the members. The user infos are then fetched as one map,
     * and the second pass builds one entry per member. An empty member list still opens an empty
     * dialog, and a uid listed twice yields two entries.
     */
    public static void showGroupMembersDialog(Activity activity, List<UserGroup> chatMembers, long myUid, long groupId, SubmitAction submitAction) {
        List<Result> sourceList = new ArrayList<>();
        List<Long> uids = new ArrayList<>();
        int myRole = 0;
        for (UserGroup member : chatMembers) {
            uids.add(member.getUid());
            if (member.getUid() == myUid) {
                myRole = member.getRole();
            }
        }
        // One lookup for all uids instead of one per member. Members missing from the returned map
        // are logged and skipped below.
        LinkedHashMap<Long, UserInfo> userInfos = CoreManager.getCore(UserInfoManager.class).getUserInfoMap(uids);
        for (UserGroup member : chatMembers) {
            UserInfo userInfo = userInfos.get(member.getUid());
            if (userInfo == null) {
                Logger2.log(activity, "userinfo==null,uid:" + member.getUid() + "userinfo:" + JsonUtils.toJson(member));
                continue;
            }
            Result cellItem = new Result(new UserInfoEntryItem(userInfo.getUid(), userInfo.getNick(), userInfo.getAvatar(), StringUtils2.getSortLetter(userInfo.getNick(), "#")));
            // Admins are listed only when the caller is the owner, the owner is never listed, and
            // every other role always is. For example, an owner sees admin A and member B, while
            // an admin caller sees only B.
            switch (member.getRole()) {
                case UserGroup.ROLE_ADMIN://管理员
                    if (myRole == UserGroup.ROLE_OWER) {//只有群主能删除管理员
                        sourceList.add(cellItem);
                    }
                    if (member.getRole() == UserGroup.ROLE_ADMIN) {
                    } else if (member.getRole() == UserGroup.ROLE_OWER) {
                    }
                    break;
                case UserGroup.ROLE_OWER://群主
                    if (member.getUid() == myUid) {
                    }
                    break;
                default://普通群成员
                    sourceList.add(cellItem);
            }
        }
        if (sourceList.size() > 1) {
            // Sorted with BaseActivity.resultComparator; a list of zero or one entry needs no
            // sort.
            Collections.sort(sourceList, BaseActivity.resultComparator);
        }
        EntrySelectorBuilder builder = EntrySelectorBuilder.create()
                .setActivity(activity)
                .setCenterTitle("查看群成员")
                .setLeftTitle("取消")
                .setTotalSource(sourceList)
                .setActionBack(new ActivityAction() {
                    @Override
                    public void onAction(Activity activity, Intent data) {
                        // Releases the UserInfoManager core before finishing the activity handed
                        // to the action, which is the selector's, not necessarily the caller.
                        if (activity != null) {
                            CoreManager.getCore(UserInfoManager.class).release();
                            activity.finish();
                        }
                    }
                });
        // Only a positive role turns the read-only "查看群成员" dialog into "管理群成员" with a "删除" button
        // wired to submitAction. A caller not found among the members keeps role 0 and gets the
        // read-only form.
        if (myRole > 0) {
            builder.setRightTitle("删除").setCenterTitle("管理群成员").setActionConfirm(submitAction);
        }
        builder.start();

    }

    /**
     * Shared start point for startActivityOfClass and startActivityWithExtras.
     */
    public static void startIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * 设置Intent extra
     */
    public static void putExtraTyped(Intent mIntent, String key, Object value) {
        // Branch order matters: specific types are tested before the final Serializable catch-all,
        // so a String gets the String overload. Boxed casts such as (Long) value resolve to
        // putExtra's Serializable overload, because Java prefers subtyping over unboxing. The
        // stored object therefore keeps its boxed type, and a reader must ask for that same type;
        // an Integer read with getLongExtra returns the default. A null value, or a
        // non-Serializable object, matches no branch and is not added.
        if (value instanceof Boolean) {
            mIntent.putExtra(key, (Boolean) value);
        } else if (value instanceof Boolean[]) {
            mIntent.putExtra(key, (Boolean[]) value);
        } else if (value instanceof String) {
            mIntent.putExtra(key, (String) value);
        } else if (value instanceof String[]) {
            mIntent.putExtra(key, (String[]) value);
        } else if (value instanceof Integer) {
            mIntent.putExtra(key, (Integer) value);
        } else if (value instanceof Integer[]) {
            mIntent.putExtra(key, (Integer[]) value);
        } else if (value instanceof Long) {
            mIntent.putExtra(key, (Long) value);
        } else if (value instanceof Long[]) {
            mIntent.putExtra(key, (Long[]) value);
        } else if (value instanceof Double) {
            mIntent.putExtra(key, (Double) value);
        } else if (value instanceof Double[]) {
            mIntent.putExtra(key, (Double[]) value);
        } else if (value instanceof Float) {
            mIntent.putExtra(key, (Float) value);
        } else if (value instanceof Float[]) {
            mIntent.putExtra(key, (Float[]) value);
        } else if (value instanceof Serializable) {
            mIntent.putExtra(key, (Serializable) value);
        }

    }

    /**
     * 跳转到群聊的最近文件
     */
    public static void openRecentGroupFiles(Context context, long groupId) {
        // RecentFileDisplayActivity is told group or user by which key it receives:
        // "RECENT_FILE_GROUP_ID_KEY" here, "RECENT_FILE_UID_KEY" in openRecentUserFiles.
        Intent intent = new Intent(context, RecentFileDisplayActivity.class);
        intent.putExtra("RECENT_FILE_GROUP_ID_KEY", groupId);
        context.startActivity(intent);
    }

    /**
     * 跳转到用户的最近文件
     */
    public static void openRecentUserFiles(Context context, long uid) {
        Intent intent = new Intent(context, RecentFileDisplayActivity.class);
        intent.putExtra("RECENT_FILE_UID_KEY", uid);
        context.startActivity(intent);
    }

    /**
     * 转发图片
     */
    public static void openShareImage(Context context, String headUrl, String shareContent, long imgId, long groupId) {
        // Parameter names differ from extra names: headUrl goes to "imgUrl", imgId to "resId" and
        // shareContent to "resUrl". "shareType" is 2 for this opener; each share opener in this
        // class sends its own distinct value.
        Intent intent = new Intent(context, ChoseTargetActivity.class);
        intent.putExtra("imgUrl", headUrl);
        intent.putExtra("resId", imgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("resUrl", shareContent);
        intent.putExtra("shareType", 2);
        context.startActivity(intent);
    }

    /**
     * 转发视频
     */
    public static void openShareVideo(Context context, String headUrl, String shareContent, long imgId, long groupId, String videoTitle, int praiseNum, int commentNum, int videoTime) {
        // Same base extras as openShareImage with "shareType" 6. praiseNum is sent as "likeNum"
        // and videoTime as "duration".
        Intent intent = new Intent(context, ChoseTargetActivity.class);
        intent.putExtra("imgUrl", headUrl);
        intent.putExtra("resId", imgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("resUrl", shareContent);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("likeNum", praiseNum);
        intent.putExtra("commentNum", commentNum);
        intent.putExtra("duration", videoTime);

        intent.putExtra("shareType", 6);
        context.startActivity(intent);
    }

    /**
     * 分享群
     */
    public static void openShareGroup(Context context, long groupId, int memberCount) {
        // Sends only the group id and member count, with "shareType" 1.
        Intent intent = new Intent(context, ChoseTargetActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("memberCount", memberCount);
        intent.putExtra("shareType", 1);
        context.startActivity(intent);
    }

    /**
     * 转发本地图片
     */
    public static void openShareImageSize(Context context, String imgPath, int imgWidth, int imgHeight) {
        // A local file path plus pixel dimensions, with "shareType" 3; no resource id or group is
        // sent.
        Intent intent = new Intent(context, ChoseTargetActivity.class);
        intent.putExtra("imgPath", imgPath);
        intent.putExtra("imgWidth", imgWidth);
        intent.putExtra("imgHeight", imgHeight);

        intent.putExtra("shareType", 3);
        context.startActivity(intent);
    }

    /**
     * 转发电子书
     */
    public static void openShareEbook(Context context, EbookInfo baseInfo) {
        // The whole EbookInfo goes under "baseInfo" with "shareType" 5.
        Intent intent = new Intent(context, ChoseTargetActivity.class);
        intent.putExtra("baseInfo", baseInfo);
        intent.putExtra("shareType", 5);
        context.startActivity(intent);
    }

    /**
     * 电子书详情
     */
    public static void openFictionFile(Context context, long resId, String resName, String dateStr, long size) {
        // Sends the resource id, name, preformatted date string and size as separate extras.
        Intent intent = new Intent(context, FictionFileActivity.class);
        intent.putExtra("resId", resId);
        intent.putExtra("resName", resName);
        intent.putExtra("dateStr", dateStr);
        intent.putExtra("size", size);
        context.startActivity(intent);
    }

    /**
     * 视频播放中心
     */
    public static void openVideoPlayCenter(Context context, long res_id) {

        // Only "res_id" is sent. openPlayCenterForResource builds the same intent, and
        // toResourceDetail goes through that one.
        Intent intent = new Intent(context, VideoPlayCenterActivity.class);
        intent.putExtra("res_id", res_id);
        context.startActivity(intent);
    }

    /**
     * 群资料库
     */
    public static void openResRepo(Context context, long groupId) {
        // Goes through the generic map path. The long groupId is autoboxed, so putExtraTyped
        // stores it as a Long object under "groupId".
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        ActivityNavigator.startActivityWithExtras(context,
                ResRepoActivity.class, map);
    }

    /**
     * 视频播放中心
     */
    public static void openPlayCenterForResource(Context context, long res_id) {
        Intent intent = new Intent(context, VideoPlayCenterActivity.class);
        intent.putExtra("res_id", res_id);
        context.startActivity(intent);
    }

    /**
     * 评论列表
     */
    public static void openCommentList(Context context) {
        context.startActivity(new Intent(context, CommentListActivity.class));
    }

    /**
     * resId and userUid are boxed Longs, so putExtra takes the Serializable overload, and a null
     * argument is stored as a null extra.
     */
    public static void openUserVideoPlayCenter(Context context, Long resId, Long userUid, String nickName) {
        Intent intent = new Intent(context, VideoPlayCenterActivity.class);
        intent.putExtra("res_id", resId);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("user_uid", userUid);
        context.startActivity(intent);
    }

    // ---- Openers under the names other screens call them by; each goes to the opener of the
    // same screen above.

    public static void openFriendChat(Context context, long friendUid, UserInfo userInfo, int unReadCount) {
        openImChat(context, friendUid, userInfo, unReadCount);
    }

    /**
     * Keeps startActivityWithExtras' rule that a null map starts nothing.
     */
    public static void startActivity(Context context, Class<? extends Activity> cls, Map<String, Object> extras) {
        startActivityWithExtras(context, cls, extras);
    }

    public static void toMain(Context context) {
        openMain(context);
    }

    public static void toRoom(Context context, long roomId) {
        openGroupVideoRoom(context, roomId);
    }

    public static void toGroupChat(Context context, long groupId, int unReadCount, boolean isGuest) {
        openGroupChat(context, groupId, unReadCount, isGuest);
    }

    /**
     * This overload differs from the one above only in argument order. toGroupChat(ctx, 5L, 3,
     * false) sends unread count 3, while toGroupChat(ctx, 5L, false, 3) sends "flag_from" 3.
     */
    public static void toGroupChat(Context context, long groupId, boolean isGuest, int from) {
        openGroupChatWithSource(context, groupId, isGuest, from);
    }

    /**
     * A group's detail is its chat, opened as a guest when the user is not a member.
     */
    public static void toGroupDetail(Context context, long groupId, int unReadCount, boolean isGuest) {
        openGroupChat(context, groupId, unReadCount, isGuest);
    }

    public static void toGroupResourceLibrary(Context context, long groupId) {
        openResRepo(context, groupId);
    }

    /**
     * A resource's detail page is the video play center opened with only "res_id".
     */
    public static void toResourceDetail(Context context, long resId) {
        openPlayCenterForResource(context, resId);
    }

    public static void toEditGroupName(Context context, long groupId, String groupName) {
        openEditGroupName(context, groupId, groupName);
    }

    /**
     * Still needs an Activity, because the target is started for a result with request code 10011.
     */
    public static void toEditGroupIntroduce(Activity activity, long groupId, String groupIntroduce) {
        openEditGroupIntroduce(activity, groupId, groupIntroduce);
    }

    public static void toReportGroup(Context context, long groupId) {
        openReportGroup(context, groupId);
    }

    public static void toUserInfo(Context context, UserInfo userInfo, boolean isFriend) {
        openProfileInfo(context, userInfo, isFriend);
    }

    public static void toUserInfo(Context context, long uid) {
        openProfileInfoById(context, uid);
    }

    public static void toSingleChoose(Context context, String name, SingleChooseActivity.Callback chooseResultCallback) {
        openSingleChoose(context, name, chooseResultCallback);
    }

    /**
     * Opens the same member dialog as showGroupMembersDialog. Deletion is offered only when the
     * caller's role is positive, so for other callers this shows a read-only list.
     */
    public static void toDeleteGroupMember(Activity activity, List<UserGroup> members, long myUid, long groupId, SubmitAction submitAction) {
        showGroupMembersDialog(activity, members, myUid, groupId, submitAction);
    }
}
