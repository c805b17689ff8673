/*
 * Shows a group's settings screen as one ListView of mixed rows, filled first from locally cached
 * group, membership and member data and then refreshed from results delivered to the @CoreMethod
 * callbacks. initItems builds every row once and keeps a reference to each row's data object.
 * Later loads only change those data objects and post notifyDataSetChanged, so rows are never
 * rebuilt. Row clicks and toggles arrive through onItemClickListener and onItemCheckListener and
 * are told apart by type number, while popup and title-bar buttons go through onClick. Requests
 * carry an int request type, and most callbacks act only on the request types listed in their
 * switch, dropping the rest.
 */
package com.alrelix.grouputil.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.CommonConfig;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.component.IEntryItem;
import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.action.CancelAction;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil.component.builder.EntrySelectorBuilder;
import com.alrelix.grouputil.service.music.GroupMusicService;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.MainActivity;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.ui.choose.SingleChooseActivity;
import com.alrelix.grouputil.ui.group.adapter.SevenViewTypeListAdapter;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.BaseOperationItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GrayBackgroupItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GroupIntroduceItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GroupMemberItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.ImportantOperationItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.TitleOperationItem2;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.ToggleButtonItem;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.bean.GroupMembersInfo;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.group.bean.SpecialUserGrpChangeInfo;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.bean.Group;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.room.RoomGroupService;
import com.alrelix.grouputil_core.im.room.clients.IImGroupShareCoreClient;
import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_core.user.IUserClient;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click listener for the buttons of both popups, as the row listener for the settings
 * list, and as the share client, whose three share methods do nothing here.
 */
public class GroupRoomSettingInfoActivity extends BaseActivity implements View.OnClickListener, GroupSettingListener,IImGroupShareCoreClient {

    private static final String TAG = GroupRoomSettingInfoActivity.class.getSimpleName();

    /**
     * Read from the "type_from" extra before initItems runs, because initItems turns 1 into title
     * type 10, which makes onCreate add the enter-chat action. After a quit or disband, 0 closes
     * the open group chat screen and 1 opens the main screen if it is not alive.
     */
    private int fromType = 0;
    /**
     * True only when the member-list result shows the logged-in account with a role above 0. It
     * gates both the edit arrows and the clicks on the name and introduce rows.
     */
    private boolean canEditGroupInfo = false;

    private ListView groupSettingList;
    private SevenViewTypeListAdapter groupSettingAdapter;

    /**
     * A new window is built on every tap of the more icon; onClick dismisses it at the start of
     * every click, including clicks from the share popup.
     */
    PopupWindow popDownWindow;

    /**
     * Each data object below is shared with the row that renders it, so changing a field and then
     * notifying the adapter is how this screen updates a row.
     */
    TitleOperationItem2.TitleOperation2 titleOperationData = null;
    BaseOperationItem.OperationData groupNameData = null;

    GroupMemberItem.GroupMemberOperation groupMemberData = null;
    BaseOperationItem.OperationData groupManagerData = null;
    GroupIntroduceItem.GroupIntroduceOperation groupIntroduceData = null;
    BaseOperationItem.OperationData shareData = null;
    ToggleButtonItem.ToggleButtonOperation topToggleData = null;
    ToggleButtonItem.ToggleButtonOperation blockToggleData = null;
    BaseOperationItem.OperationData clearChatData = null;
    ImportantOperationItem.ImportantOperationData quitData = null;

    /**
     * 群服务类
     */
    private GroupMemberService groupCoreClient = CoreManager.getCore(GroupMemberService.class);

    /**
     * 个人信息缓存
     */
    private UserInfoManager userCache = CoreManager.getCore(UserInfoManager.class);

    /**
     * -1 when the intent carries no "groupId" extra.
     */
    private long groupId;
    private Activity activity;

    /**
     * Null until the cache or requestGroupInfoSuc supplies it, which is why the share, manager and
     * transfer paths check or depend on it.
     */
    GroupInfo groupInfo = null;
    /**
     * The logged-in account's membership record, from the cache in loadGroupData or from
     * requestGetSpecialUserGrpInfoSuc. It supplies the top and block flags and the role used to
     * hide owner-only popup entries.
     */
    private UserGroup userGroup = null;
    private GroupSettingInfo groupSettingInfo = null;

    /**
     * Stays 0 until a membership record or the member list reveals the role. A value above 0 adds
     * the manage action to the member chooser and lets the manager row be re-inserted.
     */
    private int currentUserRole = 0;

    /**
     * Replaced whole by each member-list result. The manage action needs at least two entries here
     * before it opens the delete screen.
     */
    List<UserGroup> memberUserGroups = new ArrayList<>();

    /**
     * Set true when updateManagerItem removes the manager row and false when it puts the row back,
     * so it is true exactly while the row is out of the list.
     */
    boolean managerItemShown = false;

    /**
     * Server total from the member-list result. It is written as text into the member row, so it
     * can differ from the number of member infos loaded.
     */
    private long memberCount = 0;

    /**
     * Anchor view the more popup is shown against at the bottom of the screen.
     */
    @BindView(R.id.containView)
    LinearLayout containView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below can find the list and title
        // bar.
        setContentView(R.layout.activity_group_setting);
        Logger2.debug(TAG, "onCreate");
        // Kept so the anonymous callbacks below can start screens and show toasts from this
        // activity.
        activity = this;

        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("type_from", 0);
            groupId = getIntent().getLongExtra("groupId", -1);
        }

        groupSettingList = (ListView)findViewById(R.id.group_setting_operation_list);
        // Must run before loadGroupData, which writes into groupMemberData, titleOperationData and
        // the toggle data that initItems creates, and after fromType is read, since the title
        // row's type depends on it.
        initItems();
        // onResume calls loadGroupData again, so on first start the cache is read and the member
        // batch requested twice.
        loadGroupData();
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("群资料");
        titleBar.setTitleColor(getResources().getColor(R.color.white_color));
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 10 is set in initItems only when the screen was opened with type_from 1; that case gets
        // a text action to enter the chat instead of the more menu.
        if (titleOperationData.type == 10) {
            titleBar.setActionTextColor(getResources().getColor(R.color.white_color));
            titleBar.addRightAction(new TitleBar.TitleBarAction("进入群聊") {
                @Override
                public void performAction(View v) {
                    toChat();
                }
            });
        } else {
            titleBar.addRightAction(new TitleBar.IconAction(R.drawable.nav_more_white_nor) {
                @Override
                public void performAction(View v) {
                    // Each tap inflates and shows a fresh popup, replacing the reference held in
                    // popDownWindow.
                    initPopDownWindow();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads cached group, membership and members each time the screen comes back to the
        // front, and asks again for the first member batch.
        loadGroupData();

    }

    /**
     * Cache-first load: cached group info and membership update the rows at once, and a missing
     * membership is requested under request type 411202845, which requestGetSpecialUserGrpInfoSuc
     * accepts. Members are then shown from the cache before a fresh batch is requested under the
     * same request type that requestGroupMemberUserGroupListSuc accepts.
     */
    private void loadGroupData(){
        groupInfo = groupCoreClient.getGroupInfo(groupId);
        if (groupInfo != null) {
            updateGroupInfoUi();
        }
        userGroup = groupCoreClient.getUserGroup(getUid(), groupId);
        if (userGroup != null) {
            currentUserRole = userGroup.getRole();
            updateSpecialUserState(true);
        } else {
            groupCoreClient.requestSpecialUserGrpInfo(411202845, groupId);
        }

        // Shows whatever member infos are cached so the member row is filled before any network
        // result comes back.
        groupMemberData.groupMembers = getCacheMembersInfoList(groupId);
        updateGroupMembersUiData();
        groupCoreClient.pullBatchGrpMembers(411202845, getUid(), groupId, 0, 6);
    }

    /**
     * Copies the member count and group id into the member row and schedules a redraw;
     * groupMembers must already be set by the caller. For example, memberCount 12 becomes the text
     * "12".
     */
    private void updateGroupMembersUiData() {
        Logger2.debug(this, "updateGroupMembersUiData " + groupMemberData.groupMembers.size() + " data:" + JsonUtils.toJson(groupMemberData.groupMembers));

        groupMemberData.memberCount = "" + memberCount;
        groupMemberData.groupId = getGroupIdExtra();

        // The redraw is posted through the activity's handler rather than called directly, so it
        // runs later from the handler's queue; every row-update method here follows this pattern.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                groupSettingAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 修改群资料各个入口的可见性
     */
    private void updateGroupInfoEditVewStatus() {
        // Only the arrows change here; the clicks on these two rows are gated again by
        // canEditGroupInfo in onItemClickListener.
        Logger2.debug(this, "updateGroupInfoEditVewStatus canEditGroupInfo:" + canEditGroupInfo);
        if (canEditGroupInfo) {
            groupNameData.showArrow = true;
            groupIntroduceData.showArrow = true;
        } else {
            groupNameData.showArrow = false;
            groupIntroduceData.showArrow = false;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                groupSettingAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Builds the member infos for a group from local caches only, with no request. It returns an
     * empty list when there are no memberships, when every uid is below 1, or when the cache map
     * is empty, and it skips uids whose cached info is null.
     */
    private List<UserInfo> getCacheMembersInfoList(long groupId) {
        List<UserGroup> userGroups = groupCoreClient.getUserGroups(groupId);
        List<UserInfo> groupMembersInfoList;

        if (userGroups == null || userGroups.size() < 1) {
            // Collections.emptyList is immutable, so code that later changes the member row must
            // assign a new list rather than add to this one.
            groupMembersInfoList = Collections.emptyList();
        } else {
            List<Long> uidListToQuery = new ArrayList<>();
            for (UserGroup userGroup : userGroups) {
                long uid = userGroup.getUid();
                // A uid below 1 is logged and left out of the query rather than aborting; for uids
                // 0, 15 and 22 the query is [15, 22].
                if (uid < 1) {
                    Logger2.warn(this, "getCacheMembersInfoList userGroup.getUid() < 1,userGroup " + JsonUtils.toJson(userGroup));
                    continue;
                }
                uidListToQuery.add(uid);
            }

            if (uidListToQuery.size() < 1) {
                Logger2.debug(this, "getCacheMembersInfoList uidListToQuery.size() < 1");
                groupMembersInfoList = Collections.emptyList();
            } else {
                // The result follows the iteration order of this LinkedHashMap; for a map {15 to
                // A, 22 to null} the list is [A].
                LinkedHashMap<Long, UserInfo> map = userCache.getUserInfoMap(uidListToQuery);
                if (map == null || map.size() < 1) {
                    Logger2.debug(this, "getCacheMembersInfoList cache map is blank");
                    groupMembersInfoList = Collections.emptyList();
                } else {
                    groupMembersInfoList = new ArrayList<>();

                    Set<Long> uidList = map.keySet();
                    for (Long uid : uidList) {
                        UserInfo userInfo = map.get(uid);
                        if (userInfo == null) {
                            Logger2.debug(this, "getCacheMembersInfoList userInfo == null，uid:" + uid);
                            continue;
                        }
                        groupMembersInfoList.add(userInfo);
                    }
                }
            }
        }
        return groupMembersInfoList;
    }

    /**
     * 更新群信息显示
     */
    private void updateGroupInfoUi() {
        // Copies the cached group into the title, name and introduce rows. Callers check groupInfo
        // for null first, since the location is read at once.
        String position = null;

        // The location is split on commas: one part keeps the whole string, three parts take the
        // third, and two parts give an empty position. For example "A,B,C" shows "C" and "A,B"
        // shows "". Any other count leaves position null, so the title row keeps its previous
        // position.
        String[] positionArray = groupInfo.getLocation().split(",");

        if (positionArray.length == 1 || positionArray == null) {
            position = groupInfo.getLocation();
        } else if (positionArray.length == 3) {
            position = positionArray[2];
        }else if (positionArray.length == 2) {
            position = "";
        }

        titleOperationData.avatarUrl = groupInfo.getLogo();
        titleOperationData.groupName = groupInfo.getGrp_name();
        // The numeric gid is turned into text for the title row.
        titleOperationData.groupNumber = groupInfo.getGid()+"";
        if (position != null) {
            titleOperationData.position = position;
            Logger2.debug(TAG, "titleOperation.groupPosition:%s", titleOperationData.position);
        }

        // The name row's subtitle mirrors the group name, replacing the placeholder set in
        // initItems.
        groupNameData.subtitle = groupInfo.getGrp_name();

        if (groupInfo == null){
            groupIntroduceData.introduce = com.alrelix.grouputil.common.CommonConfig.DEFAULT_GROUP_INTRODUCE;
        } else if (StringUtils2.isEmpty(groupInfo.getDesc())){
            groupIntroduceData.introduce = com.alrelix.grouputil.common.CommonConfig.DEFAULT_GROUP_INTRODUCE;
        } else {
            groupIntroduceData.introduce = groupInfo.getDesc();
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                groupSettingAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 更新特殊用户信息显示
     */
    private void updateSpecialUserState(boolean loadTop) {

        // Only the value 1 counts as on; 0 or any other value leaves the toggle unchecked, for top
        // and block alike.
        if (userGroup.getTop() == 1) {
            topToggleData.checked = true;
        } else {
            topToggleData.checked = false;
        }

        if (userGroup.getBlock() == 1) {
            blockToggleData.checked = true;
        } else {
            blockToggleData.checked = false;
        }

        // Add option for group manager
        updateManagerItem(false);
    }

    /**
     * With false it removes the manager row for a member whose role equals ROLE_COMM. With true it
     * puts the row back at index 5 when the role is above 0 and the row is out. Both branches run
     * in a posted Runnable, so they read userGroup and currentUserRole as they are when it runs,
     * not when it is called.
     */
    private void updateManagerItem(boolean enable) {
        if (!enable) {
            // Members with role 0 don't get the manager operation item
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Removal depends on the membership record's role, not on currentUserRole;
                    // when userGroup is null nothing is removed and only the redraw happens.
                    if (userGroup != null && userGroup.getRole() == UserGroup.ROLE_COMM) {
                        groupSettingAdapter.removeItem(groupManagerItem);
                        managerItemShown = true;
                    }
                    groupSettingAdapter.notifyDataSetChanged();
                }
            });
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The flag stops a second insertion when several member-list results arrive.
                    // Index 5 is the row's original slot: title 0, name 1, members 2, introduce 3,
                    // gray spacer 4, manager 5.
                    if (currentUserRole > 0 && managerItemShown) {
                        managerItemShown = false;
                        groupSettingAdapter.insertItem(groupManagerItem, 5);
                    }

                    groupSettingAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds every row once, in fixed order, and attaches the adapter at the end. The type numbers
     * set on the data objects match the cases in onItemClickListener and onItemCheckListener: 1
     * name, 2 manager, 3 share, 4 clear chat, 5 top, 7 introduce, 8 block, 9 quit, 11 music, and 0
     * or 10 for the title row.
     */
    private void initItems() {
        groupSettingAdapter = new SevenViewTypeListAdapter();
        titleOperationData = new TitleOperationItem2.TitleOperation2();

        titleOperationData.avatarUrl = "http://d.5857.com/dmfjzm_140528/004.jpg";
        titleOperationData.groupName = "";
        titleOperationData.groupNumber = "";
        titleOperationData.position = "";
        titleOperationData.title = "title";
        // fromType must already be read here; type 10 is what onCreate checks to choose the
        // enter-chat action.
        if (fromType == 1) {
            titleOperationData.type = 10;
        } else {
            titleOperationData.type = 0;
        }
        TitleOperationItem2 titleOperationItem = new TitleOperationItem2(this, titleOperationData, 1,this);
        groupSettingAdapter.addItem(titleOperationItem);

        groupNameData = new BaseOperationItem.OperationData();
        groupNameData.subtitle = "呜呜集中营";
        groupNameData.title = "群昵称";
        groupNameData.type = 1;
        groupNameData.showTopLine = false;
        groupNameData.showDivider = false;
        groupNameData.showArrow = false;
        BaseOperationItem group_nameOperationItem = new BaseOperationItem(this, groupNameData, 0,this);
        groupSettingAdapter.addItem(group_nameOperationItem);

        // Starts with count "0" and an empty immutable member list; loadGroupData and
        // requestUserInfoMapByUidListSuc later replace the list whole.
        groupMemberData = new GroupMemberItem.GroupMemberOperation();
        groupMemberData.memberCount = "0";
        groupMemberData.title = "群成员";
        groupMemberData.groupId = getGroupIdExtra();
        groupMemberData.type = 6;
        groupMemberData.groupMembers = Collections.emptyList();
        // Tapping the member row opens a single-choose screen over the clicked group's members,
        // which can open a member's profile or, for managers, the delete screen.
        groupMemberItem = new GroupMemberItem(this, groupMemberData, 3, new GroupMemberItem.GroupMemberCallback() {
            @Override
            public void onGroupClick(final long groupId) {
                Logger2.info(this, "进入查询群成员界面");
                ActivityNavigator.toSingleChoose(activity, "", new SingleChooseActivity.ChooseGroupMemberCallback() {
                    @Override
                    public long getGroupId(String keyword) {
                        return groupId;
                    }

                    @Override
                    public void onInitTitleBar(TitleBar titleBar) {
                        titleBar.setTitle("群成员");
                        Logger2.debug(this, "onInitTitleBar currentLoginUserRole " + currentUserRole);
                        // The manage action is added only if the role is already known to be above
                        // 0 when the chooser builds its title bar; a role learned later does not
                        // add it there.
                        if (currentUserRole > 0) {
                            titleBar.addAction(new TitleBar.TitleBarAction("管理") {
                                @Override
                                public void performAction(View v) {
                                    long loginUid = CoreManager.getCore(AccountStore.class).getAccountUid();
                                    // Guard order: an account uid below -1 shows a toast, no
                                    // member list yet shows another, and a list of exactly one is
                                    // taken as the user alone, so deletion is refused. Only two or
                                    // more members open the delete screen.
                                    if (loginUid < -1) {
                                        ToastUtils.show(activity, "登陆的用户uid < -1");
                                    } else if (memberUserGroups == null || memberUserGroups.size() <= 0) {
                                        toast("暂时没拉取到群成员列表");
                                    } else if(memberUserGroups.size() == 1){
                                        toast("不能删除自己");
                                    } else {
                                        ActivityNavigator.toDeleteGroupMember(activity, memberUserGroups, loginUid, groupId, new GroupMemberItem.DelGroupMemberSubmitAction(loginUid, groupId));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public boolean onDealDate(UserInfo user, String keyword) {
                        // Returns true for every user and keyword.
                        return true;
                    }

                    @Override
                    public void onSelected(SingleChooseActivity singleChooseActivity, UserInfo user, String keyword) {
                        // Choosing a member opens that member's profile.
                        ActivityNavigator.toUserInfo(activity, user, false);
                    }
                });
            }
        });
        groupSettingAdapter.addItem(groupMemberItem);

        groupIntroduceData = new GroupIntroduceItem.GroupIntroduceOperation();
        groupIntroduceData.title = "群介绍";
        groupIntroduceData.type = 7;
        groupIntroduceData.showArrow = false;
        groupIntroduceData.showTopLine = false;
        groupIntroduceData.introduce = CommonConfig.DEFAULT_GROUP_INTRODUCE;
        GroupIntroduceItem groupIntroduceItem = new GroupIntroduceItem(this, groupIntroduceData, 4, this);
        groupSettingAdapter.addItem(groupIntroduceItem);

        GrayBackgroupItem grayBackgroupItem1 = new GrayBackgroupItem(this, 2);
        groupSettingAdapter.addItem(grayBackgroupItem1);

        // The manager row is kept in a field so updateManagerItem can remove it and put it back at
        // its original index.
        groupManagerData = new BaseOperationItem.OperationData();
        groupManagerData.title = "群管理";
        groupManagerData.type = 2;

        // The third argument is 0, the same value used for the other plain operation rows.
        groupManagerItem = new BaseOperationItem(this, groupManagerData, 0,this);
        groupSettingAdapter.addItem(groupManagerItem);

        shareData = new BaseOperationItem.OperationData();
        shareData.title = "分享群";
        shareData.type = 3;
        BaseOperationItem shareOperationItem = new BaseOperationItem(this, shareData, 0,this);
        groupSettingAdapter.addItem(shareOperationItem);

        // The music row keeps no data field; its type 11 alone leads to the music review screen.
        BaseOperationItem.OperationData musicData = new BaseOperationItem.OperationData();
        musicData.title = "群音乐";
        musicData.type = 11;
        groupSettingAdapter.addItem(new BaseOperationItem(this, musicData, 0,this));

        // Both toggles start unchecked and are overwritten from userGroup by
        // updateSpecialUserState once a membership record is known.
        topToggleData = new ToggleButtonItem.ToggleButtonOperation();
        topToggleData.title = "群消息置顶";
        topToggleData.checked = false;
        topToggleData.type = 5;
        topToggleData.showDivider = false;
        topToggleData.showTopLine = false;
        topToggleData.showContent = true;
        ToggleButtonItem topToggleButtonItem = new ToggleButtonItem(this, topToggleData, 5,this);
        groupSettingAdapter.addItem(topToggleButtonItem);

        blockToggleData = new ToggleButtonItem.ToggleButtonOperation();
        blockToggleData.title = "群消息免打扰";
        blockToggleData.checked = false;
        blockToggleData.showDivider = true;
        blockToggleData.showTopLine = true;
        blockToggleData.type = 8;
        blockToggleData.showContent = true;
        ToggleButtonItem blockToggleButtonItem = new ToggleButtonItem(this, blockToggleData, 5,this);
        groupSettingAdapter.addItem(blockToggleButtonItem);

        clearChatData = new BaseOperationItem.OperationData();
        clearChatData.title = "清空聊天消息";
        clearChatData.type = 4;
        clearChatData.showArrow = false;
        BaseOperationItem clearChatOperationItem = new BaseOperationItem(this, clearChatData, 0,this);
        groupSettingAdapter.addItem(clearChatOperationItem);

        GrayBackgroupItem grayBackgroupItem2 = new GrayBackgroupItem(this, 2);
        groupSettingAdapter.addItem(grayBackgroupItem2);

        // The quit row stays visible for every role.
        quitData = new ImportantOperationItem.ImportantOperationData();
        quitData.title = "退出群聊";
        quitData.type = 9;
        quitData.showTopLine = true;
        quitData.visible = true;
        ImportantOperationItem importantOperationItem = new ImportantOperationItem(this, quitData, 6,this);
        groupSettingAdapter.addItem(importantOperationItem);

        // The adapter is attached only after every row is added, so the list first draws with the
        // full row set.
        groupSettingList.setAdapter(groupSettingAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10011 && resultCode == RESULT_OK && data != null) {
            String groupIntroduce = data.getStringExtra("groupIntroduce");
            if (groupIntroduce == null) {
                return;
            }

            if (groupInfo != null) {
                groupInfo.setDesc(groupIntroduce);
            }

            groupIntroduceData.introduce = groupIntroduce;
            groupSettingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClickListener(SettingItem item) {
        if (item.type == 0) {

        } else if (item.type == 1) {
            if (canEditGroupInfo) {
                ActivityNavigator.toEditGroupName(this, groupId, groupInfo.getGrp_name());
            }
        } else if (item.type == 7) {
            if (canEditGroupInfo) {
                ActivityNavigator.toEditGroupIntroduce(this, groupId, groupInfo.getDesc());
            }
        } else if (item.type == 2 && groupInfo != null) {
            Intent intent = new Intent(this, GroupManagerActivity.class);
            intent.putExtra("groupSettingInfo", buildGroupSettingInfo());
            // The role learned from the member list is written into the membership record before
            // it is passed on, so the manager screen gets the newer role.
            if (userGroup != null) {
                userGroup.setRole(currentUserRole);
            }
            intent.putExtra("userGroup", userGroup);
            startActivity(intent);
        } else if (item.type == 4) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.show("确定要清空聊天记录吗？", true, new ConfirmDialog.ConfirmCallback2() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Clears the group's stored messages only after the user confirms.
                    CoreManager.getCore(IImGroupMessageCore.class).clearGroupMsgs(groupId);
                    toast("群聊记录已清空");
                }
            });
        } else if (item.type == 9) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.show("确定要退出该群吗？", true, new ConfirmDialog.ConfirmCallback2() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Music is stopped only when the music service exists and is playing this same
                    // group.
                    if (GroupMusicService.getInstance() != null &&
                            GroupMusicService.getInstance().getCurrentGroupId() == groupId) {
                        CoreManager.getCore(Notify2MusicService.class).stopMusic();
                    }
                    // Request type 412203245 is the only one quitGroupSuc acts on.
                    groupCoreClient.quitGroup(412203245, groupId);
                }
            });
        } else if (item.type == 11) {
            startActivity(new Intent(this, GroupMusicReviewActivity.class).putExtra("groupId", groupId));
        } else if (item.type == 3){
            if (groupInfo != null) {
                // The share dialog is created on first use and reused on later taps.
                if (groupShareDialog == null) {
                    groupShareDialog = new GroupShareDialog();
                }
                // This local count is the size of the loaded member list, not the server total in
                // the memberCount field; with 40 members on the server but 6 loaded, it passes 6.
                int memberCount = groupMemberData == null ? 0 : StringUtils.getSize(groupMemberData.groupMembers);
                groupShareDialog.showShareDialog(this, groupInfo.getGrp_name(),
                        groupInfo.getDesc(), groupInfo.getLogo(),getUid(),groupInfo.getGid(),memberCount);
            }
        }
    }


    /**
     * Created only by onSharePopwindow; the share cases in onClick dismiss it and expect it to
     * exist.
     */
    private PopupWindow mCameraPopwindow;
    private Button cancelShareButton;
    private TextView shareGroupTextView;
    private TextView shareFriendTextView;
    GroupShareDialog groupShareDialog;

    /**
     * Shows a bottom share sheet and dims the window to alpha 0.4 while it is open. The dismiss
     * listener restores alpha 1 through the passed activity's window, and the sheet's three
     * buttons go to this class's onClick.
     */
    public void onSharePopwindow(final Activity activity) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_room_share, null, false);
        shareGroupTextView = (TextView) view.findViewById(R.id.tv_room_share_group);
        shareFriendTextView = (TextView) view.findViewById(R.id.tv_room_share_friend);
        cancelShareButton = (Button) view.findViewById(R.id.btn_cancel_share);
        mCameraPopwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);


        // A background drawable of color 0 is set, which is transparent.
        mCameraPopwindow.setBackgroundDrawable(new ColorDrawable(0));

        mCameraPopwindow.setAnimationStyle(R.anim.anim_dialog_push_up);

        mCameraPopwindow.setTouchable(true);
        // The interceptor returns false, so every touch goes on to the popup's normal handling.
        mCameraPopwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mCameraPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        });

        cancelShareButton.setOnClickListener(this);
        shareGroupTextView.setOnClickListener(this);
        shareFriendTextView.setOnClickListener(this);
        mCameraPopwindow.showAtLocation(groupSettingList, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Sends the full top and block state on each toggle. The request is built from the toggle data,
     * which each toggle keeps current, and then the clicked field is overwritten, so the other field
     * keeps its current value.
     */
    @Override
    public void onItemCheckListener(SettingItem item, boolean checked) {
        // The request starts from both toggles' current data, so it always carries a value for top
        // and for block.
        SpecialUserGrpChangeInfo specialUserGrpChangeInfo = buildSpecialUserGrpChangeInfo();
        if (specialUserGrpChangeInfo == null) return;

        if (item.type == 5) {
            if (checked) {
                specialUserGrpChangeInfo.setTop(1);
                // userGroup is updated only when loaded; a toggle before any UserGroup is loaded
                // leaves it null.
                if (userGroup != null) userGroup.setTop(1);
            } else {
                specialUserGrpChangeInfo.setTop(0);
                if (userGroup != null) userGroup.setTop(0);
            }
        } else if (item.type == 8) {
            if (checked) {
                specialUserGrpChangeInfo.setBlock(1);
                if (userGroup != null) userGroup.setBlock(1);
            } else {
                specialUserGrpChangeInfo.setBlock(0);
                if (userGroup != null) userGroup.setBlock(0);
            }
        }
        // Sent under request type 410193845 whether or not a membership record is loaded.
        groupCoreClient.applySpecialUserChange(410193845, specialUserGrpChangeInfo);
    }

    /**
     * Copies the cached group's fields into a new settings object for the manager screen;
     * groupInfo must be non-null, which the type-2 click checks.
     */
    private GroupSettingInfo buildGroupSettingInfo() {
        GroupSettingInfo groupSettingInfo = new GroupSettingInfo();
        groupSettingInfo.setGid(groupId);
        groupSettingInfo.setGrp_name(groupInfo.getGrp_name());
        groupSettingInfo.setDesc(groupInfo.getDesc());
        groupSettingInfo.setLocation(groupInfo.getLocation());
        groupSettingInfo.setJoin_type(groupInfo.getJoin_type());
        groupSettingInfo.setPrivilege(groupInfo.getPrivilege());
        groupSettingInfo.setInvite_type(groupInfo.getInvite_type());
        groupSettingInfo.setLogo(groupInfo.getLogo());
        return groupSettingInfo;
    }

    private SpecialUserGrpChangeInfo buildSpecialUserGrpChangeInfo() {
        SpecialUserGrpChangeInfo specialUserGrpChangeInfo = new SpecialUserGrpChangeInfo();
        specialUserGrpChangeInfo.setGid(groupId);
        // A checked toggle maps to 1 and an unchecked one to 0, the same encoding
        // updateSpecialUserState reads.
        specialUserGrpChangeInfo.setTop(topToggleData.checked ? 1 : 0);
        specialUserGrpChangeInfo.setBlock(blockToggleData.checked ? 1 : 0);
        return specialUserGrpChangeInfo;
    }

    /**
     * Kept as fields so updateManagerItem and the member callbacks can reach these rows after
     * initItems.
     */
    GroupMemberItem groupMemberItem;
    BaseOperationItem groupManagerItem;

    /**
     * Needs groupInfo for the gid. It finishes this screen after starting the chat, so Back from
     * the chat does not return here.
     */
    public void toChat() {
        ActivityNavigator.toGroupChat(this, groupInfo.getGid(), false, 1);
        finish();
    }

    private TextView transferTextView, reportTextView, decomposeTextView, cancelTextView;

    /**
     * Builds and shows the more menu with transfer, report, disband and cancel entries, dimming
     * the window while it is open and restoring it on dismiss.
     */
    public void initPopDownWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_group_setting_popup, null,false);

        transferTextView = (TextView) view.findViewById(R.id.txt_transfer);
        reportTextView = (TextView) view.findViewById(R.id.txt_report);
        decomposeTextView = (TextView) view.findViewById(R.id.txt_decompose);
        cancelTextView = (TextView) view.findViewById(R.id.txt_cancel);
        popDownWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);


        popDownWindow.setBackgroundDrawable(new ColorDrawable(0));

        popDownWindow.setAnimationStyle(R.anim.anim_dialog_push_up);

        popDownWindow.setTouchable(true);
        popDownWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popDownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        cancelTextView.setOnClickListener(this);
        transferTextView.setOnClickListener(this);
        decomposeTextView.setOnClickListener(this);
        reportTextView.setOnClickListener(this);

        // Transfer and disband are hidden only when the membership record is known and its role is
        // not ROLE_OWER; with no record yet all four entries show.
        if (userGroup != null && userGroup.getRole() != UserGroup.ROLE_OWER) {
            transferTextView.setVisibility(View.GONE);
            decomposeTextView.setVisibility(View.GONE);
        }

        // A tap on the popup's own root view closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popDownWindow.isShowing()) {
                    popDownWindow.dismiss();
                }
            }
        });
        popDownWindow.showAtLocation(containView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Turns the members into selector entries, leaving out currentId, with the nickname's first
     * letter or "#" as each entry's letter. It returns null for a null or empty list and an empty
     * list when the user is the only member; members with uids 5 and 8 and currentId 5 give one
     * entry for 8.
     */
    private ArrayList<Result> buildResultList(long currentId,List<UserInfo> members){
        ArrayList<Result> entryItems = null;
        if (members != null && members.size() > 0) {
            entryItems = new ArrayList<>();
            for (UserInfo member : members) {
                if (member.getUid() != currentId) {
                    entryItems.add(new Result(new UserInfoEntryItem(member.getUid(), member.getNick(), member.getAvatar(),
                            StringUtils2.getFirstLetter(member.getNick(), "#"))));
                }
            }
        }
        return entryItems;
    }

    @Override
    public void onClick(View v) {
        if (popDownWindow != null) {
            popDownWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.txt_report:
                ActivityNavigator.toReportGroup(this, groupId);
                break;
            case R.id.txt_transfer:
                ArrayList<Result> entryItems = null;
                // Transfer candidates come from the member row's loaded list, so only members
                // whose info has loaded can be chosen.
                List<UserInfo> members = groupMemberData.groupMembers;
                long currentId = CoreManager.getCore(AccountStore.class).getAccountUid();
                entryItems = buildResultList(currentId,members);
                // Both null and empty results from buildResultList fall through to the
                // no-other-members toast.
                if (entryItems != null && entryItems.size() > 0) {
                    EntrySelectorBuilder.newBuilder()
                            .setActivity(activity)
                            .setCancelText(activity.getResources().getString(R.string.cancel))
                            .setConfirmText("确定")
                            .setTitle("转让群")
                            .setCancelAction(new CancelAction())
                            .setSubmitAction(new TransforSubmitAction(0, groupInfo.getGid(), CoreManager.getCore(AccountStore.class).getAccountUid()))
                            .setMultiSelect(false).setMaxSelectCount(1).setItems(entryItems).show();
                } else {
                    toast("暂时没有其它群成员");
                }
                break;
            case R.id.txt_decompose:
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.show("解散群后你会失去和群友的联系，确定要解散该群吗？", true, new ConfirmDialog.ConfirmCallback2() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        if (GroupMusicService.getInstance() != null &&
                                GroupMusicService.getInstance().getCurrentGroupId() == groupId) {
                            CoreManager.getCore(Notify2MusicService.class).stopMusic();
                        }
                        // Sent with request type 1; disbandGroupSuc does not check the request
                        // type.
                        groupCoreClient.disbandGroup(1, getUid(), groupId);
                    }
                });
                break;
                case R.id.tv_room_share_group:
                    // The share cases expect onSharePopwindow to have built this popup.
                    mCameraPopwindow.dismiss();
                    CoreManager.getCore(RoomGroupService.class).shareGroup(groupId,1);
                    break;
                case R.id.tv_room_share_friend:
                    mCameraPopwindow.dismiss();
                    CoreManager.getCore(RoomGroupService.class).shareGroup(groupId,2);
                    break;
                case R.id.btn_cancel_share:
                    mCameraPopwindow.dismiss();
                    break;
        }
    }

    /**
     * The three share client callbacks are empty, so share results cause no change on this screen.
     */
    @Override
    public void chooseShareGroup(Group group, int shareCallBackType) {
    }

    @Override
    public void onShareGroupMsgSuc() {
    }

    @Override
    public void onJoinGroupChat(int requestType, long id,boolean isBySelf) {

    }

    /**
     * Both transfer callbacks react to every request type.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void transferGroupSuc(int requestType) {
        toast("转让成功");
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void transferGroupFail(int requestType) {
        toast("转让失败");
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoSuc(int requestType, GroupInfo groupInfo) {
        switch (requestType) {
            case 410193537:
            case 411202845:
                this.groupInfo = groupInfo;
                if (groupInfo != null) {
                    updateGroupInfoUi();
                } else {
                    postToast("获取的群消息为空");
                }
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoFail(int requestType, int type) {
        switch (requestType) {
            case 410193537:
            case 411202845:
                toast("更新群信息失败");
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestKickMembersSuc(int requestType) {
        switch (requestType) {
            case 412203948:
                postToast("删除成功");
                groupCoreClient.requestGroupMemberUserGroupList(requestType, getGroupIdExtra());
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestKickMembersFail(int requestType) {
        switch (requestType) {
            case 412203948:
                postToast("删除失败");
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void onInviteGroupSuc(int requestType) {
        // After an invite succeeds, the member list is requested again under the invite's request
        // type.
        if (requestType == 412203145) {
            postToast("邀请成功");
            groupCoreClient.requestGroupMemberUserGroupList(requestType, getGroupIdExtra());
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupMemberUserGroupListSuc(int requestType, GroupMembersInfo groupMembersInfo) {
        switch (requestType) {
            case 411202845:
                if (groupMembersInfo != null) {
                    // Assigned before the emptiness check, so a result with no members still
                    // replaces the previous records.
                    memberUserGroups = groupMembersInfo.getMembers();
                    memberCount = groupMembersInfo.getMem_nums();
                    if (memberUserGroups != null && memberUserGroups.size() > 0) {
                        long myUid = CoreManager.getCore(AccountStore.class).getAccountUid();
                        List<Long> userIdList = new ArrayList<>();
                        for (UserGroup userGroup : memberUserGroups) {
                            if (userGroup.getUid() == myUid) {
                                currentUserRole = userGroup.getRole();
                                if (userGroup.getRole() > 0) {
                                    canEditGroupInfo = true;
                                } else {
                                    canEditGroupInfo = false;
                                }
                                updateGroupInfoEditVewStatus();
                            }

                            // The user's own uid is included, so the member row can show the user
                            // as well.
                            userIdList.add(userGroup.getUid());
                        }

                        userCache.requestUserInfoMapByUidList(requestType, userIdList, new LinkedHashMap<Long, UserInfo>());

                        updateManagerItem(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupMemberUserGroupListFail(int requestType) {
        switch (requestType) {
            case 411202845:
            case 412203145:
            case 412203948:
                postToast("更新群成员号码信息失败");
                Logger2.info(this, "更新群成员号码信息失败");
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IUserClient.class)
    public void requestUserInfoMapByUidListSuc(int requestType, LinkedHashMap<Long, UserInfo> userInfoMap) {
        switch (requestType) {
            case 411202845:
            case 412203145:
            case 412203948:
                Logger2.info(this, "更新群成员信息成功");
                List<UserInfo> groupMemberList = new ArrayList<>();
                if (userInfoMap != null && userInfoMap.size() > 0) {


                    for (Long memberId : userInfoMap.keySet()) {
                        UserInfo user = userInfoMap.get(memberId);
                        if (user == null) {
                            Logger2.debug(this, "requestUserInfoMapByUidListSuc userInfo == null");
                            continue;
                        }

                        groupMemberList.add(user);
                    }
                }
                // A new list replaces the old one whole, matching the immutable empty list the row
                // may be holding.
                groupMemberData.groupMembers = groupMemberList;
                Logger2.debug(this, "groupMember.groupMembers = " + JsonUtils.toJson(groupMemberList));
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateGroupMembersUiData();
                    }
                });

                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IUserClient.class)
    public void requestUserInfoMapByUidListFail(int requestType) {
        switch (requestType) {
            case 411202845:
            case 412203145:
            case 412203948:
                postToast("更新群成员信息失败");
                Logger2.info(this, "更新群成员信息失败");
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void onInviteGroupFail(int requestType) {
        switch (requestType) {
            case 412203145:
                postToast("邀请失败");
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGetSpecialUserGrpInfoSuc(int requestType, UserGroup userGroup) {
        switch (requestType) {
            case 410193735:
            case 411202845:
                this.userGroup = userGroup;
                updateSpecialUserState(false);
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGetSpecialUserGrpInfoFail(int requestType) {
        switch (requestType) {
            case 410193735:
            case 411202845:
                postToast("修改偏好设置失败");
                break;
            default:
                break;
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void disbandGroupSuc(int requestType, long gid) {
        postToast("解散群成功");

        if (fromType == 0) {
            // When opened from the chat screen (fromType 0), that chat screen is closed by its
            // simple class name so the user does not land in a disbanded group.
            GroupUtilApplication.finishActivity(ImGroupChatActivity.class.getSimpleName());
        } else if (fromType == 1) {
            if (!GroupUtilApplication.isActivityAlive(MainActivity.class.getSimpleName())){
                ActivityNavigator.toMain(activity);
            }
        }
        finish();
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void disbandGroupFail(int requestType) {
        postToast("解散群失败");
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void quitGroupSuc(int requestType, long gid) {
        // Besides the same navigation as disband, it removes the group locally by gid before
        // finishing; any other request type is ignored.
        if (requestType == 412203245) {
            postToast("退出群成功");

            if (fromType == 0) {
                GroupUtilApplication.finishActivity(ImGroupChatActivity.class.getSimpleName());
            } else if (fromType == 1) {
                if (!GroupUtilApplication.isActivityAlive(MainActivity.class.getSimpleName())){
                    ActivityNavigator.toMain(activity);
                }
            }
            CoreManager.getCore(IImGroupMessageCore.class).removeGroup(gid);
            finish();
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void quitGroupFail(int requestType) {
        postToast("退出群失败");
    }

    /**
     * Carries the group id, the current uid and a type into the entry selector. On submit it
     * transfers the group to the first selected receiver's id and signals finish; with no
     * receivers it does neither.
     */
    private static class TransforSubmitAction extends SubmitAction {
        long groupId;
        long userId;
        int type;

        public TransforSubmitAction(int type, long groupId, long userId) {
            this.groupId = groupId;
            this.userId = userId;
            this.type = type;
        }

        @Override
        public void submit(Context context, List<IEntryItem> receivers) {
            if (receivers != null && receivers.size() > 0) {
                CoreManager.getCore(GroupMemberService.class).transferGroup(type, groupId, userId, receivers.get(0).getId());
                this.notifyFinish();
            }
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Write order is groupId, userId, type; the Parcel constructor must read in exactly this
         * order.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.groupId);
            dest.writeLong(this.userId);
            dest.writeInt(this.type);
        }

        /**
         * createFromParcel goes through fromParcel to the private Parcel constructor, and newArray
         * goes through newArray2.
         */
        public static final Parcelable.Creator<TransforSubmitAction> CREATOR =
                new Parcelable.Creator<TransforSubmitAction>() {
                    public TransforSubmitAction fromParcel(Parcel in) {
                        return new TransforSubmitAction(in);
                    }

                    public TransforSubmitAction[] newArray2(int size) {
                        return new TransforSubmitAction[size];
                    }

                    @Override
                    public TransforSubmitAction[] newArray(int size) {
                        return newArray2(size);
                    }

                    @Override
                    public TransforSubmitAction createFromParcel(Parcel in) {
                        return fromParcel(in);
                    }
                };

        /**
         * Reads the fields back in the same order writeToParcel wrote them.
         */
        private TransforSubmitAction(Parcel in) {
            this.groupId = in.readLong();
            this.userId = in.readLong();
            this.type = in.readInt();
        }
    }
}
