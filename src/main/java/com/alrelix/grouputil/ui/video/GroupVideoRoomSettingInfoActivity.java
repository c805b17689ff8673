/*
 * Shows a video room's settings as a list of rows and turns taps on those rows into room actions:
 * renaming, editing the introduction, inviting or kicking members, sharing, reporting, leaving,
 * disbanding, and turning the room into a group. Each row pairs an operation data object with an
 * item view, and the data's type value is what onItemClickListener switches on. Requests go
 * through the core managers with numeric request tags, and their results come back through the
 * client callbacks in this class. Those callbacks check the tag, then dismiss the progress dialog,
 * show a toast, reload members, or finish with RESULT_OK. Edits from child editor screens come
 * back through onActivityResult, which updates the Room and the row data and then posts an adapter
 * refresh.
 */
package com.alrelix.grouputil.ui.video;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.component.IEntryItem;
import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.builder.EntrySelectorBuilder;
import com.alrelix.grouputil.component.action.CancelAction;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.choose.SingleChooseActivity;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.BaseOperationItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GrayBackgroupItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GroupIntroduceItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.ImportantOperationItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.RoomMemberItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.ToggleButtonItem;
import com.alrelix.grouputil.ui.video.adapter.VideoListAdapter;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.bean.InviteBuddyToRoomRsp;
import com.alrelix.grouputil_core.im.room.bean.KickRoomMemberRsp;
import com.alrelix.grouputil_core.im.room.clients.DisbandRoomClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomCoreClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomShareCoreClient;
import com.alrelix.grouputil_core.im.room.clients.InviteBuddyToRoomClient;
import com.alrelix.grouputil_core.im.room.clients.KickRoomMemberClient;
import com.alrelix.grouputil_core.im.room.clients.RoomBecomeGroupClient;
import com.alrelix.grouputil_core.setting.IFloatingViewClient;
import com.alrelix.grouputil_core.systemmsg.client.IDisbandRoomClient;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.UserPrefs;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implementing these client interfaces is how room, invite, kick, disband and group-conversion
 * results reach the override methods below. Methods marked with CoreMethod receive events of the
 * client class named in the annotation. Overrides whose results this screen does not use are left
 * with empty bodies.
 */
public class GroupVideoRoomSettingInfoActivity extends BaseActivity implements View.OnClickListener, GroupSettingListener, DisbandRoomClient, IImRoomCoreClient,
        InviteBuddyToRoomClient, KickRoomMemberClient, RoomBecomeGroupClient, IDisbandRoomClient {

    /**
     * Filled by ButterKnife view binding from the layout. onCreate uses it right after
     * setContentView, so binding must already have run by then.
     */
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Share popup views. They are looked up again from a newly inflated layout each time
     * onSharePopwindow runs.
     */
    private TextView shareGroupView;
    private TextView shareFriendView;


    private VideoListAdapter adapter;
    /**
     * Holds this same activity, so that nested anonymous callbacks can call runOnUiThread and pass
     * it to the progress dialog.
     */
    Activity activity;

    /**
     * Set to the friend-list tag just before the invite flow requests friends. onFriendListSuc and
     * onFriendListFail act only while it holds that tag, so friend lists requested for other
     * purposes are ignored. Because it is volatile, the write is visible to whichever thread
     * delivers the callback.
     */
    private volatile int pendingRequest = 0;

    /**
     * Read from the Intent extra "roomInfo" in onCreate. Every action takes its room id and owner
     * from here, and onActivityResult changes its name and description in place. If the extra is
     * absent, this stays null and the first getName() call in initSettingItems throws.
     */
    private Room roomInfo;

    /**
     * These core instances are fetched once, when the activity is constructed. Both the leave and
     * disband requests and the member sync go through roomManager.
     */
    private RoomStore roomManager = CoreManager.getCore(RoomStore.class);
    private IImGroupMessageCore groupManager = CoreManager.getCore(IImGroupMessageCore.class);
    private FriendMessageApi friendManager = CoreManager.getCore(FriendMessageApi.class);
    /**
     * The operation data objects are kept as fields so that later callbacks can change their
     * values and call notifyDataSetChanged, instead of rebuilding the list.
     */
    BaseOperationItem.OperationData roomNameOperation = null;
    RoomMemberItem.RoomMemberOperation memberOperation = null;
    BaseOperationItem.OperationData shareOperation = null;
    ToggleButtonItem.ToggleButtonOperation muteOperation = null;
    BaseOperationItem.OperationData reportOperation = null;
    BaseOperationItem.OperationData encryptOperation = null;
    GroupIntroduceItem.GroupIntroduceOperation introduceOperation = null;
    ImportantOperationItem.ImportantOperationData disbandOperation = null;
    ImportantOperationItem.ImportantOperationData quitOperation = null;
    ImportantOperationItem.ImportantOperationData becomeGroupOperation = null;

    /**
     * Starts as an immutable empty list. loadRoomMemberInfo replaces it only with a non-empty
     * list. The owner's manage action builds its selector from this list, so the selector is empty
     * until members arrive.
     */
    private List<UserInfo> members = Collections.emptyList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before titleBar is used. roomInfo must be read before
        // initSettingItems and loadMembers, because both of them dereference it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_room_setting);
        activity = this;
        roomInfo = (Room) getIntent().getSerializableExtra("roomInfo");

        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTitle("房间资料");

        // The rows are built before members are requested, so memberOperation already exists when
        // loadRoomMemberInfo writes the count and list into it.
        initSettingItems();
        loadMembers();
    }

    /**
     * Nothing is returned here. The outcome arrives later through loadRoomMemberInfo or
     * loadRoomMemberInfoFail. The kick and invite success callbacks call this again to refresh the
     * member row.
     */
    private void loadMembers() {
        roomManager.syncRoomMember(roomInfo.getRoomId());
    }


    /**
     * Rows appear in the order they are added to the adapter. The owner comparisons are evaluated
     * once, at this point, and decide each row's arrow and visibility flags. The type value given
     * to each data object is the case label that onItemClickListener or onItemCheckListener
     * matches.
     */
    private void initSettingItems() {
        adapter = new VideoListAdapter();
        //房间名称
        roomNameOperation = new BaseOperationItem.OperationData();
        roomNameOperation.subtitle = roomInfo.getName();
        roomNameOperation.title = "房间名称";
        roomNameOperation.type = 0;
        // The arrow shows only for the owner. The click handler for type 0 checks ownership again,
        // so a tap by a non-owner does nothing.
        roomNameOperation.showArrow = getUid() == roomInfo.getOwner();
        BaseOperationItem roomNameItem = new BaseOperationItem(this, roomNameOperation, 0, this);
        adapter.addItem(roomNameItem);

        //房间成员
        memberOperation = new RoomMemberItem.RoomMemberOperation();
        // The count text starts at "0" and the member list starts empty. Both are replaced when
        // loadRoomMemberInfo receives a non-empty list.
        memberOperation.memberCountText = "0";
        memberOperation.title = "房间成员";
        memberOperation.groupId = roomInfo.getRoomId();
        memberOperation.type = 1;
        memberOperation.showDivider = false;
        // The add control is shown to every user, and the add branch in onItemClickListener does
        // not check ownership.
        memberOperation.showAddMember = true;
        memberOperation.members = Collections.emptyList();
        RoomMemberItem memberItem = new RoomMemberItem(this, memberOperation, 2, this);
        adapter.addItem(memberItem);

        /*      分隔线      */
        GrayBackgroupItem spaceItem = new GrayBackgroupItem(this, 1);
        adapter.addItem(spaceItem);

        //分享房间
        shareOperation = new BaseOperationItem.OperationData();
        shareOperation.title = "分享房间";
        shareOperation.type = 2;
        shareOperation.showDivider = false;
        BaseOperationItem shareItem = new BaseOperationItem(this, shareOperation, 0, this);
        adapter.addItem(shareItem);

        //消息免打扰
        muteOperation = new ToggleButtonItem.ToggleButtonOperation();
        muteOperation.title = "房间消息免打扰";
        muteOperation.checked = false;
        muteOperation.type = 3;
        muteOperation.showDivider = false;
        muteOperation.showContent = false;
        ToggleButtonItem muteItem = new ToggleButtonItem(this, muteOperation, 4, this);
        adapter.addItem(muteItem);

        /*      分隔线      */
        GrayBackgroupItem miaoshu = new GrayBackgroupItem(this, 1);
        adapter.addItem(miaoshu);

        //加密（创建但不加入列表）
        encryptOperation = new BaseOperationItem.OperationData();
        encryptOperation.title = "加密";
        encryptOperation.visible = roomInfo.getOwner() == getUid() ;
        encryptOperation.showDivider = false;
        encryptOperation.type = 8;
        BaseOperationItem encryptItem = new BaseOperationItem(this, encryptOperation, 0, this);

        //举报
        reportOperation = new BaseOperationItem.OperationData();
        reportOperation.title = "举报";
        reportOperation.type = 4;
        // The report row is visible only to non-owners. The type 4 handler repeats the same check
        // before it opens the report screen.
        reportOperation.visible = roomInfo.getOwner() != getUid();
        reportOperation.showDivider = false;
        BaseOperationItem alertItem = new BaseOperationItem(this, reportOperation, 0, this);
        adapter.addItem(alertItem);

        /*      分隔线      */
        GrayBackgroupItem tucao = new GrayBackgroupItem(this, 1);
        adapter.addItem(tucao);

        //房间介绍
        introduceOperation = new GroupIntroduceItem.GroupIntroduceOperation();
        introduceOperation.title = "房间介绍";
        introduceOperation.type = 5;
        // Only the owner sees an arrow here. The type 5 handler repeats the owner check before it
        // opens the description editor.
        introduceOperation.showArrow = getUid() == roomInfo.getOwner() ;
        introduceOperation.showDivider = false;
        introduceOperation.introduce = roomInfo.getDesc();
        GroupIntroduceItem groupIntroduceOperation = new GroupIntroduceItem(this, introduceOperation, 3, this);
        adapter.addItem(groupIntroduceOperation);

        /*      分隔线      */
        GrayBackgroupItem spaceItem2 = new GrayBackgroupItem(this, 1);
        adapter.addItem(spaceItem2);

        //一键成群
        becomeGroupOperation = new ImportantOperationItem.ImportantOperationData();
        becomeGroupOperation.title = "一键成群";
        becomeGroupOperation.type = 7;
        becomeGroupOperation.textColor = getResources().getColor(R.color.text_color_blue);
        // Visible only to the owner, like the disband row below.
        becomeGroupOperation.visible = roomInfo.getOwner() == getUid();
        becomeGroupOperation.showDivider = false;
        ImportantOperationItem becomeGroupItem = new ImportantOperationItem(this, becomeGroupOperation, 5, this);
        adapter.addItem(becomeGroupItem);

        /*      分隔线      */
        GrayBackgroupItem grayBackgroupItem = new GrayBackgroupItem(this, 1);
        adapter.addItem(grayBackgroupItem);

        //解散房间
        disbandOperation = new ImportantOperationItem.ImportantOperationData();
        disbandOperation.title = "解散房间";
        disbandOperation.type = 9;
        // The disband and quit rows use opposite owner tests, so any user sees exactly one of the
        // two. The owner sees disband and everyone else sees quit.
        disbandOperation.visible = roomInfo.getOwner() == getUid();
        disbandOperation.showDivider = false;
        ImportantOperationItem disbandItem = new ImportantOperationItem(this, disbandOperation, 5, this);
        adapter.addItem(disbandItem);

        /*      分隔线      */
        GrayBackgroupItem gbi = new GrayBackgroupItem(this, 1);
        adapter.addItem(gbi);

        //退出房间
        quitOperation = new ImportantOperationItem.ImportantOperationData();
        quitOperation.title = "退出房间";
        quitOperation.type = 6;
        quitOperation.visible = roomInfo.getOwner() != getUid();
        quitOperation.showDivider = false;
        ImportantOperationItem quitItem = new ImportantOperationItem(this, quitOperation, 5, this);
        adapter.addItem(quitItem);

        // The adapter is attached only after every row has been added to it.
        listView.setAdapter(adapter);
    }

    /**
     * Acts only when three things are all true: the screen is in the foreground, pendingRequest
     * holds the invite tag, and the progress dialog started in the add-member branch is still
     * showing. The current user is filtered out, and each other friend becomes a selectable entry
     * with a sort letter taken from the nickname. For example, the friends [me, A, B] give two
     * entries, A and B. Confirming the selector runs AddRoomMemberSubmitAction for this room.
     */
    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListSuc(String key, List<UserInfo> infoList) {
        if (isForeground() && pendingRequest == 419160030 && getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();

            List<Result> totalSource = new ArrayList<>();

            for (UserInfo userInfo : infoList) {
                if (getUid() != userInfo.getUid()) {
                    totalSource.add(
                            new Result(new UserInfoEntryItem(userInfo.getUid(),
                                    userInfo.getNick(), userInfo.getAvatar(),
                                    StringUtils2.getSortLetter(userInfo.getNick(), "#"))
                            )
                    );
                }
            }
            EntrySelectorBuilder.create()
                    .setActivity(this)
                    .setCenterTitle("邀请好友进房")
                    .setLeftTitle("取消")
                    .setRightTitle("邀请")
                    .setTotalSource(totalSource)
                    .setActionConfirm(new AddRoomMemberSubmitAction(roomInfo.getRoomId()))
                    .setActionBack(new CancelAction())
                    .start();
        }
    }

    /**
     * Uses the same three-part check as the success path, so a stale or unrelated failure leaves
     * the screen alone. On a match it dismisses the dialog, shows the server message in a toast,
     * and logs the error code.
     */
    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListFail(String key, List<Long> requestIds, int errno, final String strMsg) {
        if (this.isForeground() && this.pendingRequest == 419160030 && this.getDialogManager().isDialogShowing()) {
            this.getDialogManager().dismissDialog();

            this.toast("获取好友列表失败，请重试。" + strMsg);
            Logger2.warn(this, "onFriendListFail error_code %d error_msg %s", errno, strMsg);
        }
    }

    /**
     * Dispatches on the type value set in initSettingItems: 0 rename, 1 members, 2 share, 8
     * encrypt, 4 report, 5 introduction, 6 quit, 7 convert to group, and 9 disband. Type 3 is
     * handled by onItemCheckListener instead, and any other value does nothing.
     */
    @Override
    public void onItemClickListener(SettingItem operation) {

        Logger2.debug("TAG", "MATCHT this：" + this);
        if (operation == null) {
            toast("operation == null");
            return;
        }
        switch (operation.type) {
            case 0://房间名称
                if (getUid() == roomInfo.getOwner()) {
                    // The editor receives the room id and the current name. Its result comes back
                    // under request code 0.
                    Intent editRoomNameIntent = new Intent(GroupVideoRoomSettingInfoActivity.this, EditRoomNameActivity.class);
                    editRoomNameIntent.putExtra("roomId", roomInfo.getRoomId());
                    editRoomNameIntent.putExtra("roomName", roomInfo.getName());
                    startActivityForResult(editRoomNameIntent, 0);
                }
                break;
            case 1://房间成员
                if (operation instanceof RoomMemberItem.RoomMemberOperation) {
                    RoomMemberItem.RoomMemberOperation memberOperation = (RoomMemberItem.RoomMemberOperation) operation;
                    // A clickType of 1 opens the member list and 2 starts inviting friends. Any
                    // other clickType does nothing.
                    switch (memberOperation.clickType) {
                        case 1:
                            // The chooser receives an empty JSON parameter. This callback supplies
                            // the room id, sets up the title bar, and opens a profile when a
                            // member is picked.
                            ActivityNavigator.openSingleChoose(this, "", new SingleChooseActivity.ChooseRoomMemberCallback() {
                                @Override
                                public long getRoomId(String roomId) {
                                    return roomInfo.getRoomId();
                                }

                                @Override
                                public void onInitTitleBar(TitleBar titleBar) {
                                    titleBar.setTitle("房间成员");
                                    // The manage action is added only for the owner, so only the
                                    // owner can reach the kick selector.
                                    if (getUid() == roomInfo.getOwner()) {
                                        titleBar.addAction(new TitleBar.TitleBarAction("管理") {
                                            @Override
                                            public void performAction(View v) {
                                                if (null == members) {
                                                    toast("暂无成员数据");
                                                } else {
                                                    List<Result> totalSource = new ArrayList<>();

                                                    // The current user is left out of the selector, so
                                                    // the owner cannot pick themselves for removal.
                                                    for (UserInfo userInfo : members) {
                                                        if (getUid() != userInfo.getUid()) {
                                                            totalSource.add(
                                                                    new Result(new UserInfoEntryItem(userInfo.getUid(),
                                                                            userInfo.getNick(), userInfo.getAvatar(),
                                                                            StringUtils2.getSortLetter(userInfo.getNick(), "#"))
                                                                    )
                                                            );
                                                        }
                                                    }
                                                    EntrySelectorBuilder.create()
                                                            .setActivity(GroupVideoRoomSettingInfoActivity.this)
                                                            .setCenterTitle("管理房间成员")
                                                            .setLeftTitle("取消")
                                                            .setRightTitle("删除")
                                                            .setTotalSource(totalSource)
                                                            .setActionConfirm(new DelRoomMemberSubmitAction(roomInfo.getRoomId()))
                                                            .setActionBack(new CancelAction())
                                                            .start();
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public boolean onDealDate(UserInfo userInfo, String data) {
                                    return true;
                                }

                                @Override
                                public void onSelected(SingleChooseActivity instance, UserInfo bean, String s) {
                                    // The profile opens with the chooser instance as its context,
                                    // because that is the screen on top at this point.
                                    ActivityNavigator.openProfileInfo(instance, bean, false);
                                }
                            });
                            break;
                        case 2:
                            //添加成员
                            if (getUid() < -1L) {
                                toast("uid < -1");
                            } else {
                                // The tag is set and the progress dialog shown before the request
                                // is made. The friend-list callbacks require both conditions, so
                                // skipping either one would make them ignore the result.
                                pendingRequest = 419160030;
                                Logger2.debug("TAG", "MATCHT this：" + this);
                                getDialogManager().showProgressDialog(activity, "加载中，请稍后...");
                                CoreManager.getCore(FriendCoreClient.class).requestFriendList(getUid());
                            }
                            break;
                    }

                }
                break;
            case 2://分享房间
                // Opens the bottom share popup. Taps on its buttons come back to onClick.
                onSharePopwindow();
                break;
            case 8://加密（暂不实现）
                // This type only shows a toast.
                toast("敬请期待..");
                break;
            case 4://举报
                // Opens the report screen with the room id, without waiting for a result, and only
                // for non-owners.
                if (getUid() != roomInfo.getOwner()) {
                    Intent alertIntent = new Intent(this, ReportRoomActivity.class);
                    alertIntent.putExtra("roomId", roomInfo.getRoomId());
                    startActivity(alertIntent);
                }
                break;
            case 5://房间介绍
                if (getUid() == roomInfo.getOwner()) {
                    Intent editGroupIntroducePage = new Intent(GroupVideoRoomSettingInfoActivity.this, EditRoomIntroduceActivity.class);
                    editGroupIntroducePage.putExtra("roomId", roomInfo.getRoomId());
                    editGroupIntroducePage.putExtra("roomDesc", roomInfo.getDesc());
                    // Request code 5 is the one onActivityResult uses for the description editor.
                    // The editor receives the room id and the current description.
                    startActivityForResult(editGroupIntroducePage, 5);
                }
                break;
            case 6://退出房间
                // Confirming shows a progress dialog and then asks to leave the room.
                // onRoomLeaveSuc or onRoomLeaveFail dismisses that dialog. Cancelling does
                // nothing, because ConfirmCallback's onCancel is empty.
                activity.runOnUiThread(
                        new Runnable() {
                            public void run() {
                                getDialogManager().showOkCancelDialog("确定要退出房间吗？", true, new GroupVideoRoomSettingInfoActivity.ConfirmCallback() {
                                    public void onConfirm() {
                                        getDialogManager().showProgressDialog(activity, "正在退出,请稍后...");
                                        roomManager.leaveRoom(roomInfo.getRoomId());
                                    }
                                });
                            }
                        });
                break;
            case 7://一键成群
                activity.runOnUiThread(
                        new Runnable() {
                            public void run() {
                                getDialogManager().showOkCancelDialog("确定要一键成群吗？", true, new GroupVideoRoomSettingInfoActivity.ConfirmCallback() {
                                    public void onConfirm() {
                                        //调购接口建群
                                        getDialogManager().showProgressDialog(activity, "请求建群中,请稍后...");
                                        //定位相关
                                        LocationClient client = new LocationClient(BasicConfig.INSTANCE.getAppContext());
                                        client.registerLocationListener(new BDLocationListener() {
                                            @Override
                                            public void onReceiveLocation(BDLocation bdLocation) {
                                                double latitude = bdLocation.getLatitude();
                                                double longitude = bdLocation.getLongitude();
                                                Address address = bdLocation.getAddress();
                                                String fullAddress = "";
                                                // The address is the city, district and street
                                                // joined with no separators. For example, the parts
                                                // "X", "Y" and "Z" give "XYZ". When city is null,
                                                // the address stays an empty string.
                                                if (null != address.city) {
                                                    fullAddress = address.city + address.district + address.street;
                                                }
                                                // If the progress dialog is no longer showing when
                                                // the location arrives, the conversion request is
                                                // not sent. Success and failure both come back under
                                                // the same tag.
                                                if (getDialogManager().isDialogShowing()) {
                                                    roomManager.requestRoomBecomeGroup(420145030,
                                                            roomInfo.getRoomId(), latitude, longitude, fullAddress);
                                                }
                                            }

                                            @Override
                                            public void onConnectHotSpotMessage(String s, int i) {

                                            }
                                        });
                                        client.start();
                                    }
                                });
                            }
                        });
                break;
            case 9://解散房间
                activity.runOnUiThread(
                        new Runnable() {
                            public void run() {
                                getDialogManager().showOkCancelDialog("确定要解散房间吗？", true, new GroupVideoRoomSettingInfoActivity.ConfirmCallback() {
                                    public void onConfirm() {
                                        //调购接口
                                        getDialogManager().showProgressDialog(activity, "请求解散中,请稍后...");
                                        // The current uid is sent along with the room id.
                                        // requestDisbandRoomSuc and requestDisbandRoomFail act
                                        // only on this same tag.
                                        roomManager.requestDisbandRoom(418163533,
                                                roomInfo.getRoomId(), getUid());
                                    }
                                });
                            }
                        });
                break;
        }

    }

    /**
     * Inflates a new share layout on each call and shows it as a focusable popup across the full
     * width at the bottom of the screen. While it is open, the activity window's alpha is lowered,
     * and the dismiss listener restores it.
     */
    public void onSharePopwindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_room_share, null, false);
        shareGroupView = (TextView) inflate.findViewById(R.id.tv_room_share_group);
        shareFriendView = (TextView) inflate.findViewById(R.id.tv_room_share_friend);
        cancelShareButton = (Button) inflate.findViewById(R.id.btn_cancel_share);

        sharePopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // An alpha of 0.4 applies to the whole activity window, which dims everything behind the
        // popup.
        layoutParams.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);

        // The popup is given a transparent background drawable. The touch interceptor below
        // returns false, so touches are never consumed there and follow the popup's normal
        // handling.
        sharePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        sharePopupWindow.setAnimationStyle(R.anim.anim_dialog_push_up);
        sharePopupWindow.setTouchable(true);
        sharePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the window alpha to 1 so that the screen returns to full brightness
                // however the popup was closed.
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(layoutParams);
            }
        });

        cancelShareButton.setOnClickListener(this);
        shareGroupView.setOnClickListener(this);
        shareFriendView.setOnClickListener(this);

        // The popup is placed at the bottom of listView's window with zero offsets.
        sharePopupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Reassigned each time the popup opens. onClick dismisses whichever popup was opened last.
     */
    private PopupWindow sharePopupWindow;
    private Button cancelShareButton;

    /**
     * 保存房间小球状态并通知悬浮窗
     * @param roomId       房间id
     * @param memberName   成员名称
     * @param memberAvatar 成员头像
     * @param memberId     成员id
     * @param isForce      是否强制
     */
    private void notifyFloatingView(boolean isShow, long roomId, String memberName, String memberAvatar, long memberId, boolean isForce) {
        // Both branches first save the float-ball state to UserPrefs under the current account
        // uid, then post "notifyShowFloatingView" to IFloatingViewClient receivers. The true
        // branch uses state -1 and always passes false for the force flag. The false branch uses
        // state 0 and passes isForce through. For example, after a disband it is called with true,
        // room -1, no name or avatar, and member 0, so state -1 is saved for room -1.
        if (isShow) {
            int state = -1;
            UserPrefs.saveFloatBall(getApplicationContext(), CoreManager.getCore(AccountStore.class).getAccountUid(), state, roomId, memberId, memberName, memberAvatar);
            CoreManager.getCore(EventPoster.class).post(IFloatingViewClient.class,
                    "notifyShowFloatingView", state, roomId, memberId, memberName, memberAvatar, false);
        } else {
            int state = 0;
            UserPrefs.saveFloatBall(getApplicationContext(), CoreManager.getCore(AccountStore.class).getAccountUid(), state, roomId, memberId, memberName, memberAvatar);
            CoreManager.getCore(EventPoster.class).post(IFloatingViewClient.class,
                    "notifyShowFloatingView", state, roomId, memberId, memberName, memberAvatar, isForce);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the room-name editor and 5 from the introduce editor, matching
        // the codes passed to startActivityForResult.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The new name is written into both the Room and the row's subtitle, so the
                    // list shows it after the refresh below.
                    String newRoomName = data.getStringExtra("roomName");
                    roomInfo.setName(newRoomName);
                    roomNameOperation.subtitle = newRoomName;

                    //修改房间名称应该调用
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            CoreManager.getCore(IMessageCore.class).syncRoomInfo(roomInfo);
                        }
                    }, 0L);
                    break;
                case 5:
                    // For a description change, only the Room and the row text are updated here.
                    String newRoomDesc = data.getStringExtra("roomDesc");
                    roomInfo.setDesc(newRoomDesc);
                    introduceOperation.introduce = newRoomDesc;
                    break;
            }
            // The refresh is posted for any RESULT_OK, including request codes that have no case
            // above.
            this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemCheckListener(SettingItem operation, boolean isChecked) {
        // Only type 3, the mute toggle, is handled, and it only shows a toast with the new checked
        // state.
        switch (operation.type) {
            case 3://房间消息免打扰
                toast("敬请期待 (" + isChecked + ")");
                break;
        }
    }

    /**
     * The room callbacks from here to onRoomNotExistsSuc, and loadRoomInfo below, are not used on
     * this screen and have empty bodies.
     */
    @Override
    public void onCreateRoomSuc(int requestType, Room room) {

    }

    @Override
    public void onRoomExistsSuc(int requestType, String pass, Room room) {

    }

    @Override
    public void onRoomNotExistsSuc(String roomId) {

    }

    @Override
    public void loadRoomInfo(String method, Room room) {

    }

    @Override
    public void loadRoomMemberInfo(List<UserInfo> members) {
        // A non-empty list sets the count text, for example 5 members gives "5", and stores the
        // same list in both the row and the field. The refresh is posted to the handler. A null or
        // empty list keeps the previous data and only shows a toast.
        if (null != members && members.size() != 0) {
            memberOperation.memberCountText = "" + members.size();
            memberOperation.members = members;
            this.members = members;//赋值
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            toast("暂时获取不到成员数据");
        }
    }

    @Override
    public void loadRoomMemberInfoFail(int errCode, String errMsg) {
        // Only a toast is shown. The member row keeps whatever data it had before.
        toast("更新房间成员信息失败,请检查网络状态后重试");
    }

    @Override
    public void onRoomLeaveSuc(long roomId) {
        // No tag or roomId is compared. Any leave success delivered here dismisses a showing
        // dialog, returns RESULT_OK to the caller, and closes the screen.
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRoomLeaveFail(int errCode, String errMsg) {
        // The failure toast appears only while the progress dialog is showing, and it is shown
        // together with the dismissal.
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
            toast("退出失败");
        }
    }

    @Override
    public void onRoomLeaveAndLeaveSuc(int requestType, long roomId) {

    }

    @Override
    public void chooseShareActivity(int requestType, Room room, int chatType) {

        // Only results carrying this tag are handled. A chatType of 1 opens a group chooser, and
        // any other value opens a friend chooser. Either way, the picked target receives a room
        // message whose body is the Room as JSON.
        if (requestType == 419152401) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }

            if (chatType == 1) {

                ActivityNavigator.openSingleChoose(this, JsonUtils.toJson(room), new SingleChooseActivity.ChooseGroupCallback() {
                    @Override
                    public void onInitTitleBar(TitleBar titleBar) {
                        titleBar.setTitle("分享到群");
                    }

                    @Override
                    public boolean onDealDate(GroupInfo data, String jsonParams) {
                        return true;
                    }

                    @Override
                    public void onSelected(SingleChooseActivity instance, GroupInfo bean, String jsonParams) {

                        // The chooser is closed first, and then the message is built and sent.
                        instance.finish();
                        GroupMessage message = new GroupMessage();
                        message.setFromOrTo(1);
                        message.setGroupId(bean.getGid());

                        message.setMsgType(Message.MSG_TYPE_ROOM);
                        message.setReadState(Message.MSG_READ_STATE_READ);
                        message.setChatType(1);
                        message.setUid(getUid());
                        message.setSenderUid(getUid());
                        UserInfo senderInfo = getUserInfo();
                        // The room's chat type is set before it is serialized into the message
                        // body below, so the JSON carries chat type 1. Moving this after toJson
                        // would send the old value.
                        room.setChatType(1);
                        message.setLoginUid(getUid());
                        message.setSenderNick(senderInfo.getNick());
                        message.setSenderAvatar(senderInfo.getAvatar());

                        message.setMsgBody(JsonUtils.toJson(room));
                        groupManager.shareMsg(message, 1);
                    }
                });
            } else {
                ActivityNavigator.openSingleChoose(this, JsonUtils.toJson(room), new SingleChooseActivity.ChooseFriendCallback() {
                    @Override
                    public void onInitTitleBar(TitleBar titleBar) {
                        titleBar.setTitle("分享到好友");
                    }

                    @Override
                    public boolean onDealDate(UserInfo data, String jsonParams) {
                        return true;
                    }

                    @Override
                    public void onSelected(SingleChooseActivity instance, UserInfo bean, String jsonParams) {
                        instance.finish();
                        SingleMessage message = new SingleMessage();
                        message.setFromOrTo(1);
                        message.setLoginUid(getUid());
                        message.setFromUid(getUid());
                        message.setToUid(bean.getUid());
                        message.setMsgType(Message.MSG_TYPE_ROOM);
                        message.setReadState(Message.MSG_READ_STATE_READ);
                        message.setChatType(0);
                        message.setSenderUid(getUid());
                        UserInfo senderInfo = getUserInfo();
                        // The friend path sets chat type 0 on both the message and the room before
                        // the room is serialized, mirroring the group path.
                        room.setChatType(0);
                        message.setLoginUid(getUid());
                        message.setSenderNick(senderInfo.getNick());
                        message.setSenderAvatar(senderInfo.getAvatar());
                        message.setMsgBody(JsonUtils.toJson(room));

                        FriendMessageApi sir = CoreManager.getCore(FriendMessageApi.class);
                        // The message is sent through a FriendMessageApi fetched at this point.
                        // The second argument is 1, the same value the group path passes to
                        // shareMsg.
                        sir.sendShareMessage(message, 1);
                    }
                });
            }
        }

    }

    @Override
    public void clearRoomMsgSuc(int requestType, long roomId) {

    }

    @Override
    public void notifyBatchRoomInfos(boolean isSuccess, List<Room> rooms) {

    }

    @Override
    public void notifyRoomIsNotExit(String roomJid, long roomId) {

    }

    @Override
    public void notifyGetRoomByUid(String roomJid, long roomId) {

    }

    @Override
    public void requestDisbandRoomSuc(int requestType, long roomId) {
        // Only the disband tag is handled. On success the screen returns RESULT_OK, resets the
        // float-ball state through notifyFloatingView, and closes.
        if (requestType == 418163533) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            setResult(RESULT_OK);
            notifyFloatingView(true, -1L, null, null, 0L, false);
            finish();
        }
    }

    @Override
    public void requestDisbandRoomFail(int requestType, int errCode, String errMsg) {
        if (requestType == 418163533) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            // The failure toast adds the server message to the fixed text. The screen stays open.
            toast("解散房间失败。" + errMsg);
        }
    }

    @Override
    public void requestKickRoomMemberSuc(int requestType, KickRoomMemberRsp rsp) {
        // After a kick succeeds, loadMembers requests the member list again. The updated count
        // then arrives through loadRoomMemberInfo.
        if (requestType == 419150333) {
            toast("踢人成功");
            loadMembers();
        }
    }

    @Override
    public void requestKickRoomMemberFail(int requestType, int errCode, String errMsg) {
        if (requestType == 419150333) {
            toast("踢人失败");
        }
    }

    @Override
    public void requestInviteBuddyToRoomSuc(int requestType, InviteBuddyToRoomRsp rsp) {
        // This works like the kick path: a successful invite reloads the members so that the count
        // and avatars update.
        if (requestType == 419154703) {
            toast("邀请成功");
            loadMembers();
        }
    }

    @Override
    public void requestInviteBuddyToRoomFail(int requestType, int errCode, String errMsg) {
        if (requestType == 419154703) {
            toast("邀请失败");
        }
    }


    @Override
    public void requestRoomBecomeGroupSuc(int requestType, GroupInfo groupInfo) {
        // The screen returns RESULT_OK and finishes before the background work starts. That work
        // needs only groupInfo from this callback. It fetches the new group's members on its own
        // thread and passes their non-null uids to UserInfoManager.fillUserInfoMap. For example,
        // the members [u1, null, u2] give the uids [u1, u2].
        if (requestType == 420145030) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }

            toast("建群成功");
            setResult(RESULT_OK);
            finish();

            //保存返回的群成员数据
            new Thread() {
                @Override
                public void run() {
                    try {
                        GroupMemberService groupCore = CoreManager.getCore(GroupMemberService.class);
                        // getGroupMembers runs on this worker thread rather than on the UI thread.
                        // Any exception it throws is caught below.
                        List<UserGroup> members = groupCore.getGroupMembers(groupInfo.getGid()).getMembers();
                        if (members != null && members.size() > 0) {
                            List<Long> uids = new ArrayList();

                            for (UserGroup item : members) {
                                if (item != null) {
                                    uids.add(item.getUid());
                                }
                            }
                            UserInfoManager userInfoManager = CoreManager.getCore(UserInfoManager.class);
                            // The map passed in is new and empty, and nothing here reads it after
                            // the call.
                            userInfoManager.fillUserInfoMap(uids, new LinkedHashMap());
                        }
                    } catch (Exception ex) {
                        // The exception is logged, and the toast is posted through the handler so
                        // that it runs on the activity's handler thread rather than on this
                        // worker.
                        Logger2.error(this, ex.getMessage(), ex, new Object[0]);
                        getHandler().post(new Runnable() {
                            public void run() {
                                toast("同步新建群的成员信息失败");
                            }
                        });
                    }
                }
            }.start();
        }
    }

    @Override
    public void requestRoomBecomeGroupFail(int requestType, int errCode, String errMsg) {
        if (requestType == 420145030) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            // The error code -102 gets its own message, and every other code gets a generic one.
            // Both are shown only for the conversion tag.
            if (errCode == -102) {
                toast("不能重复创建");
            } else {
                toast("建群失败");
            }
        }
    }

    @CoreMethod(targetClass = IImRoomShareCoreClient.class)
    public void onShareRoomMsgRes(int statuCode) {
        // Only status code 2 shows a dialog, and its OK button does nothing further. Any other
        // status is ignored.
        if (statuCode == 2) {
            getDialogManager().showOkDialog("分享房间成功！", new ConfirmDialog.AlertCallback() {
                @Override
                public void onOk() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The group share option and the cancel button both only dismiss the popup. A click from
        // any view without a case here does nothing.
        switch (v.getId()) {
            case R.id.tv_room_share_group:

                sharePopupWindow.dismiss();
                break;
            case R.id.btn_cancel_share:
                sharePopupWindow.dismiss();
                break;
        }
    }

    /**
     * Gives onCancel an empty body, so the anonymous confirm callbacks above only need to
     * implement onConfirm.
     */
    public static abstract class ConfirmCallback implements ConfirmDialog.ConfirmCallback2 {
        @Override
        public void onCancel() {

        }
    }

    /**
     * A Parcelable submit action whose only state is the room id. writeToParcel writes that single
     * long, and the Parcel constructor reads it back in the same way, so the two must change
     * together.
     */
    public static class DelRoomMemberSubmitAction extends SubmitAction {
        public static final Parcelable.Creator<DelRoomMemberSubmitAction> CREATOR
                = new Parcelable.Creator<DelRoomMemberSubmitAction>() {

            @Override
            public DelRoomMemberSubmitAction createFromParcel(Parcel in) {
                return new DelRoomMemberSubmitAction(in);
            }

            @Override
            public DelRoomMemberSubmitAction[] newArray(int size) {
                return new DelRoomMemberSubmitAction[size];
            }
        };

        private long roomId;

        public DelRoomMemberSubmitAction(long roomId) {
            this.roomId = roomId;
        }

        /**
         * This constructor must read exactly what writeToParcel writes, which is currently a
         * single long.
         */
        public DelRoomMemberSubmitAction(Parcel in) {
            this.roomId = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.roomId);
        }

        /**
         * Collects the ids of the UserInfoEntryItem entries and logs any other kind of entry. The
         * kick request is sent only if at least one id was found. After a non-empty selection, the
         * selector activity is closed. The context must be an Activity for the cast to work. For
         * example, the entries [user 7, some other item, user 9] give the kick list [7, 9]. A null
         * or empty selection does nothing.
         */
        @Override
        public void submit(Context context, List<IEntryItem> selectedDataSource) {
            if (selectedDataSource != null && selectedDataSource.size() > 0) {
                List<Long> kickUids = new ArrayList();
                Iterator iterator = selectedDataSource.iterator();

                while (iterator.hasNext()) {
                    IEntryItem item = (IEntryItem) iterator.next();
                    if (item instanceof UserInfoEntryItem) {
                        kickUids.add(((UserInfoEntryItem) item).getId());
                    } else {
                        Logger2.warn(this, "item 类型错误");
                    }
                }

                if (kickUids.size() > 0) {
                    RoomStore groupManager = CoreManager.getCore(RoomStore.class);
                    // The tag sent here is the one that requestKickRoomMemberSuc and
                    // requestKickRoomMemberFail check for in the activity.
                    groupManager.requestKickRoomMember(419150333, roomId, kickUids);
                    Logger2.info(this, "DelRoomMemberSubmitAction request del users list:" + Arrays.toString(kickUids.toArray()));
                }
                ((Activity) context).finish();
            }

        }
    }

    /**
     * Works the same way as DelRoomMemberSubmitAction, with the same Parcel layout of a single
     * long, but the selected ids are invited instead of kicked.
     */
    public static class AddRoomMemberSubmitAction extends SubmitAction {
        public static final Parcelable.Creator<AddRoomMemberSubmitAction> CREATOR
                = new Parcelable.Creator<AddRoomMemberSubmitAction>() {

            @Override
            public AddRoomMemberSubmitAction createFromParcel(Parcel in) {
                return new AddRoomMemberSubmitAction(in);
            }

            @Override
            public AddRoomMemberSubmitAction[] newArray(int size) {
                return new AddRoomMemberSubmitAction[size];
            }
        };

        private long roomId;

        public AddRoomMemberSubmitAction(long roomId) {
            this.roomId = roomId;
        }

        public AddRoomMemberSubmitAction(Parcel in) {
            this.roomId = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.roomId);
        }

        /**
         * Follows the same steps as the kick submit: gather the ids of the user entries, send the
         * invite only if the list is non-empty, and close the selector after any non-empty
         * selection. A null or empty selection does nothing.
         */
        @Override
        public void submit(Context context, List<IEntryItem> selectedDataSource) {
            if (selectedDataSource != null && selectedDataSource.size() > 0) {
                List<Long> addUids = new ArrayList();
                Iterator iterator = selectedDataSource.iterator();

                while (iterator.hasNext()) {
                    IEntryItem item = (IEntryItem) iterator.next();
                    if (item instanceof UserInfoEntryItem) {
                        addUids.add(((UserInfoEntryItem) item).getId());
                    } else {
                        Logger2.warn(this, "item 类型错误");
                    }
                }

                if (addUids.size() > 0) {
                    RoomStore groupManager = CoreManager.getCore(RoomStore.class);
                    // The tag sent here is the one that requestInviteBuddyToRoomSuc and
                    // requestInviteBuddyToRoomFail match.
                    groupManager.requestInviteBuddyToRoom(419154703, roomId, addUids);
                    Logger2.info(this, "AddRoomMemberSubmitAction request invite users list:" + Arrays.toString(addUids.toArray()));
                }
                ((Activity) context).finish();
            }
        }
    }


    @Override
    public void notifyDisbandRoom(int uid, long roomId, long nick) {
        // A toast is shown only when the disbanded room is the one on this screen. The screen
        // itself stays open.
        if (roomInfo.getRoomId() == roomId) {
            toast("房主已经解散了房间" + roomInfo.getName());
        }
    }

}
