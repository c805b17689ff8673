/*
 * Runs a group chat screen that shows messages, a strip of up to three hot group resources under
 * the title bar, and either the member input bar or a guest overlay that asks the user to join.
 * onPostInit reads the intent extras to size the first page and the unread banner. It then finds
 * group info in the intent, then the presenter cache, then over the network, and picks member or
 * guest mode. The presenter reports back through the GroupChatView callbacks. Live messages whose
 * sender is not cached wait in pendingMessages until showUserInfo delivers that sender. History
 * replies are applied only when they carry the id of the latest pull-to-refresh. A nested
 * Parcelable submit action sends friend invites from the group-created card.
 */
package com.alrelix.grouputil.ui.chat;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.component.IEntryItem;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.view.GroupChatView;
import com.alrelix.grouputil.ui.chat.adapter.item.ChatItemData;
import com.alrelix.grouputil.ui.chat.adapter.item.ChatMessageItem;
import com.alrelix.grouputil.ui.chat.adapter.item.ChatSystemMsgItem;
import com.alrelix.grouputil.ui.chat.adapter.item.CreateGrpSucSysMsgItem;
import com.alrelix.grouputil.ui.chat.adapter.item.MessageItem;
import com.alrelix.grouputil.ui.chat.presenter.impl.ImGroupChatPresenter;
import com.alrelix.grouputil.ui.chat.util.MessageHtml;
import com.alrelix.grouputil.ui.group.GroupShareDialog;
import com.alrelix.grouputil.ui.group.ResRepoActivity;
import com.alrelix.grouputil.ui.scan.model.MediaFileTypeEnum;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.dbmodel.UnpullMessage;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.threadpool.ThreadPoolHolder;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.cache.FileCache;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.list.ListItem;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.alrelix.grouputil_framework.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.callback.FindCallback;

/**
 * Acts as the presenter's GroupChatView and as the single click listener for the hot-resource
 * tiles, the strip's buttons and the guest overlay's join text.
 */
public class ImGroupChatActivity extends ChatBaseActivity<GroupChatView, ImGroupChatPresenter> implements View.OnClickListener, GroupChatView {

    /**
     * Set from the intent, the presenter cache, a network reply (showGroupInfo) and again from
     * GroupMemberService on every resume; it can stay null until one of these supplies it, so most
     * readers check it first.
     */
    private GroupInfo groupInfo;

    /**
     * Holds the list last passed to showUserGroups.
     */
    private List<UserGroup> userGroups;
    /**
     * The six arrays below are parallel: index i of each belongs to the same hot-resource tile,
     * filled by initHotResViews and driven by showResources and showNoResourceState.
     */
    ImageView[] previewImages = new ImageView[3];
    ImageView[] hotIcons = new ImageView[3];
    TextView[] timeTexts = new TextView[3];
    View[] itemBackgrounds = new View[3];
    Button[] playButtons = new Button[3];
    RelativeLayout[] itemLayouts = new RelativeLayout[3];
    /**
     * Points at the inner ll_hot_res container, not the inflated root; this is the view the expand
     * and narrow animations move.
     */
    View hotResView;
    CheckBox arrowCheckBox;
    TextView goToMoreView;
    TextView noResTipsText;
    View uploadFileButton;
    View noResTipsView;

    /**
     * elapsedRealtime of the last join request actually sent; starting at 0 lets the first click
     * through once the device has been up more than 1.5 s.
     */
    long lastJoinClickTime = 0;
    /**
     * Built lazily by createGuestOverlay, so it is null until guest mode is first shown;
     * showMemberView checks for that.
     */
    RelativeLayout disableChatOverlay;

    /**
     * Regenerated on each member pull-to-refresh; showGroupHistory and showMemberCount drop any
     * reply whose id differs, so only the newest refresh is answered.
     */
    private String pendingRequestId;
    /**
     * True while the hot-resource strip is slid up; toggleHotRes reads it to choose the direction.
     */
    private boolean isHotResNarrowed = false;
    /**
     * Live messages keyed by sender uid narrowed to int, waiting for that sender's UserInfo;
     * showUserInfo looks them up with the same narrowing, so the keys match.
     */
    SparseArray<List<GroupMessage>> pendingMessages = new SparseArray<>();
    /**
     * Maps a preview image's view id to the resource drawn in it, so a click on a tile can find
     * what to open.
     */
    SparseArray<LogicResource> resourceByViewId = new SparseArray<>();
    /**
     * Created on the first share click and reused after that.
     */
    GroupShareDialog shareDialog;
    /**
     * Read first from the intent, then replaced by presenter.isGuestMember in onPostInit, and
     * cleared by showMemberView; onDestroy uses the final value.
     */
    private boolean isGuest = false;
    /**
     * From the "flag_from" extra; the value 1 makes initHotResViews start with the strip
     * collapsed.
     */
    private int fromFlag = 0;

    /**
     * Stops any music the presenter is playing as soon as voice recording begins.
     */
    @Override
    public void onRecordStart() {
        presenter.stopPlayMusic();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed before the base teardown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();

        // Undoes presenter.initGuestMode only if the user is still a guest; joining clears
        // isGuest, so members skip this.
        if (isGuest) {
            presenter.unInitGuestMode(targetId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads group info on every resume and retitles the screen, so the title follows what
        // GroupMemberService holds at that moment.
        groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(targetId);
        onInitView();
    }

    /**
     * Order matters here: fromFlag must be read before initHotResViews, and group info is resolved
     * before member or guest mode is chosen.
     */
    @Override
    public void onPostInit() {
        // 报道聊天
        ReportService.reportCount(getUid(), targetId);

        // The intent must carry extras; if getExtras() returned null, this line would throw a
        // NullPointerException.
        fromFlag = getIntent().getExtras().getInt("flag_from");
        isGuest = getIntent().getExtras().getBoolean("flag_guest");
        // Defaults to -1 when the extra is absent, which takes the first branch below.
        unreadCount = getIntent().getIntExtra("flag_unread_count", -1);

        // Example, if loadThreshold were 20 and maxUnreadDisplay 100: unread 0 or -1 gives
        // pageSize 20; unread 5 sets voiceReady and pageSize 20; unread 150 caps pageSize at 100
        // and shows the banner; unread 50 leaves pageSize as it was and shows the banner.
        if (unreadCount <= 0) {
            pageSize = loadThreshold;
        } else if (unreadCount < loadThreshold) {
            voiceReady = true;
            pageSize = loadThreshold;
        } else {

            if (unreadCount > maxUnreadDisplay) {
                pageSize = maxUnreadDisplay;
            }
            showUnreadCount();

            // 读取缓存中未拉取的消息区间
            FileCache cache = FileCache.get(BasicConfig.INSTANCE.getCacheDir());
            // The key is "unpull_" + uid + "_" + group id; for example, uid 7 in group 42 gives
            // "unpull_7_42".
            StringBuilder builder = new StringBuilder();
            builder.append("unpull_").append(getUid()).append("_").append(getTargetId());
            try {
                Object cacheObject = cache.getAsObject(builder.toString());
                if (cacheObject != null && cacheObject instanceof UnpullMessage) {
                    final UnpullMessage unpullMessage = (UnpullMessage) cacheObject;
                    Logger2.debug("ImGroupChatActivity", "unpullMessage %s", unpullMessage.toString());
                    // The range fetch for the cached gap runs on the shared thread pool, off the
                    // calling thread; its result is not handled in this method.
                    ThreadPoolHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            CoreManager.getCore(GroupMemberService.class).getGroupMessageByRangeMsgId(getUid(), getTargetId(),
                                    unpullMessage.getFromMsgId(), unpullMessage.getLastMsgId());
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while reading the cache is only printed, and the chat opens without
                // the gap fetch.
                e.printStackTrace();
            }
        }

        // 加载群组信息
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");

        // 获取本地缓存信息
        if (groupInfo == null) {
            groupInfo = presenter.getCacheGroupInfo(targetId);
        }

        // With no info and a targetId of 0, nothing is requested and the title stays empty.
        if (groupInfo == null) {
            if (targetId != 0) {
                // The loading dialog stays up until showGroupInfo dismisses it when the network
                // reply arrives.
                dialog = new LoadingDialog(this, "正在加载...", 2000);
                dialog.show();

                // 请求网络信息
                presenter.checkoutGroupInfo(targetId);

            }
        } else {
            setChatTitle(groupInfo.getGrp_name());
            presenter.updateRecentMsgGroupInfo(groupInfo);
            onInitView();
        }

        // Built after fromFlag is known, because a fromFlag of 1 collapses the strip during
        // creation.
        initHotResViews();

        // Both modes request the hot resources, so the strip fills whichever mode is chosen.
        isGuest = presenter.isGuestMember(targetId);
        if (!isGuest) {
            showMemberView();
        } else {
            showGuestMode();
        }
    }

    /**
     * Falls back to an empty title while group info or its name is missing.
     */
    @Override
    public void onInitView() {
        String name = "";
        if (groupInfo != null && StringUtils2.isNotEmpty(groupInfo.getGrp_name())) {
            name = groupInfo.getGrp_name();
        }
        titleBar.setTitle(name);
    }

    /**
     * The info icon goes through ensureMembership, so a guest gets a join prompt instead of the
     * group settings screen.
     */
    @Override
    public void onBeforeInit() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addAction(new TitleBar.IconAction(R.drawable.icon_to_im_group_info) {
            @Override
            public void performAction(View view) {
                // 检查是否群成员
                if (!ensureMembership()) {
                    return;
                }

                // 转跳到群详情
                ActivityNavigator.openGroupRoomSettings(
                        ImGroupChatActivity.this, targetId, 0);
            }
        });
    }

    /**
     * Inflated with no parent, so the root's XML layout params are not applied; initHotResViews
     * supplies its own params.
     */
    private View inflateHotResView() {
        return LayoutInflater.from(this).inflate(R.layout.layout_group_res_preview, null);
    }

    @Override
    public void sendText(String text) {
        // The report is made after the base class has handled the send.
        super.sendText(text);
        ReportService.reportSingleValue(getUid(), targetId);
    }

    @Override
    public void onInitFinished() {
        if (!isGuest) {
            // Guests fetch no recent messages. Members fetch at least loadThreshold messages, or
            // the full unread count when that is larger; for example, an unread count of 150
            // fetches 150 even if pageSize was capped lower.
            int fixThreadshold = unreadCount < loadThreshold ? loadThreshold : unreadCount;
            presenter.checkoutRecentMessage(fixThreadshold, targetId);
        }
    }

    @Override
    public void showGroupInfo(GroupInfo groupInfo) {
        // Closes the loading dialog opened in onPostInit, if there is one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        this.groupInfo = groupInfo;
        // The title is set even in the background; refreshing the view and the recent-message
        // entry waits until the screen is in the foreground. A null groupInfo would throw here.
        setChatTitle(this.groupInfo.getGrp_name());

        if (ImGroupChatActivity.this.isForeground()) {
            onInitView();
            presenter.updateRecentMsgGroupInfo(groupInfo);
        }
    }

    @Override
    public void addGroupMessages(List<GroupMessage> groupMessages) {
        // Appends at the bottom, then jumps to the last row once the list holds more than one row.
        updateListItems(false, groupMessages); // 更新消息
        if (adapter.getCount() > 1) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Marked as a CoreMethod for IImGroupMessageCoreClient; when called it empties the whole list
     * at once.
     */
    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onClearGroupMsgSuc() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNotice(int restMessage) {
        // restMessage is added to the running unread count, which can only grow here.
        unreadCount += restMessage;
        showUnreadCount();
    }

    /******************************** Presenter Call Back ***************************************/

    // 显示刷新后的群消息
    @Override
    public void showGroupMessages(List<GroupMessage> groupMessages) {
        // New messages count toward the unread banner and are appended as built by toListItems,
        // without scrolling.
        if (!StringUtils.isEmpty(groupMessages)) {
            unreadCount += groupMessages.size();
            showUnreadCount();

            // 更新数据
            List<ListItem> items = toListItems(groupMessages);
            adapter.addItems(items);
        }
    }

    @Override
    public void onRefresh() {
        // Guests cannot load history, so their spinner is stopped at once.
        if (isGuest) {
            refreshLayout.stopRefresh();
        } else {
            pendingRequestId = StringUtils2.generateRequestId();
            if (adapter.getCount() > 0) {
                // The oldest message shown (row 0) anchors the history query. With an empty list,
                // or a first row that is not a MessageItem with a message, the code falls to
                // showMemberCount, which only stops the spinner.
                ListItem messageItem = adapter.getItemAt(0);
                if (messageItem != null && messageItem instanceof MessageItem) {
                    Message message = ((MessageItem) messageItem).getMessage();
                    if (message != null) {
                        presenter.queryHistoryMessage(pendingRequestId, targetId, message, refreshThreshold);
                        return;
                    }
                }
            }
            showMemberCount(pendingRequestId, targetId);
        }
    }

    // 显示聊天记录
    @Override
    public void showGroupHistory(String requestId, long groupId, List<GroupMessage> groupMessages) {
        if (StringUtils.isEmpty(pendingRequestId) || !pendingRequestId.equals(requestId) || targetId != groupId) {
            // This early return leaves the refresh spinner running. Only a matching reply or
            // showMemberCount stops it.
            return;
        }

        if (groupMessages == null || groupMessages.size() <= 0) {
            refreshLayout.stopRefresh();
            return;
        } else {
            refreshLayout.stopRefresh();
            // 设置历史消息
            updateListItems(true, groupMessages);
        }
    }

    @Override
    public void showMemberCount(String requestId, long groupId) {
        // Same id and group check as showGroupHistory; a matching reply only ends the refresh.
        if (StringUtils.isEmpty(pendingRequestId) || !pendingRequestId.equals(requestId) || targetId != groupId) {
            return;
        }
        refreshLayout.stopRefresh();
    }

    @Override
    public void showResources(List<LogicResource> logicResources) {
        // A null or empty list switches the strip to its "no resources" state.
        if (StringUtils.isEmpty(logicResources)) {
            showNoResourceState();
            return;
        }

        goToMoreView.setVisibility(View.VISIBLE);
        uploadFileButton.setVisibility(View.GONE);
        noResTipsText.setVisibility(View.GONE);
        noResTipsView.setVisibility(View.GONE);

        // Exactly three tiles are filled; resources after the third are ignored. get(i) past the
        // end throws IndexOutOfBoundsException, which is caught to show that tile's layout without
        // its icon, text, button or background. For example, two resources fill tiles 0 and 1 and
        // leave tile 2 blank.
        for (int i = 0; i < 3; i++) {
            try {
                LogicResource resource = logicResources.get(i);
                ResImageHelper.loadLogicResource(this, previewImages[i], resource, true);
                hotIcons[i].setVisibility(View.VISIBLE);
                timeTexts[i].setVisibility(View.VISIBLE);
                playButtons[i].setVisibility(View.VISIBLE);
                timeTexts[i].setText(resource.getViewCount() + getString(R.string.res_view_count));
                itemLayouts[i].setVisibility(View.VISIBLE);
                itemBackgrounds[i].setVisibility(View.VISIBLE);
                // Keyed by the image view's id so that openResourcePreview can map a click back to
                // this resource.
                resourceByViewId.put(previewImages[i].getId(), resource);
            } catch (IndexOutOfBoundsException ex) {
                itemLayouts[i].setVisibility(View.VISIBLE);
                hotIcons[i].setVisibility(View.GONE);
                timeTexts[i].setVisibility(View.GONE);
                playButtons[i].setVisibility(View.GONE);
                itemBackgrounds[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showFriendStatus(int status) {  // 申请加入群
        Logger2.debug("ImGroupChatActivity", "onJoinGroup code:", status);
        // Status 0 means the request was sent; 1 and 2 mean the user joined and switch to member
        // mode. The other codes handled here only show a toast: full group, refused or removed
        // with a 24-hour wait, or a generic failure with the code appended.
        if (status == 0) {
            toast("入群申请发送成功");
        } else if (status == 1) {
            toast("加入群聊成功");
            showMemberView();
        } else if (status == 2) {
            // 直接加入成功
            toast("加入群聊成功");
            showMemberView();
        } else if (status == -9) {
            toast("群成员已满");
        } else if (status == -8) {
            toast("入群申请被拒绝，24小时后方可重新申请");
        } else if (status == -7) {
            toast("被群管理踢出群，24小时内无法申请加群");
        } else if (status == -104) {
            toast("群成员已满");
        } else if (status == -11) {
            toast("旧申请已被拒绝，24小时后才可再次申请加群");
        } else {
            toast("申请加入群失败code:" + status);
        }
    }

    @Override
    public void setMuteState(int state) {
        // Whatever state arrives, the screen is switched to guest mode, which re-shows the overlay
        // and re-runs the presenter's guest setup.
        showGuestMode();
    }

    /************************************** Presenter Callback ************************************/

    @Override
    public void showUserGroups(List<UserGroup> userGroups) {
        this.userGroups = userGroups;
    }

    @Override
    public void showMessages(List<? extends Message> messages) {
        Logger2.debug("IMGROUP", "onMessageReceive");
        if (!StringUtils.isEmpty(messages)) {
            // Whether the list is at the bottom is measured before anything is added, so
            // auto-scroll happens only for a user who was already at the latest message.
            boolean atBottom = listView.getLastVisiblePosition() >= listView.getCount() - 1;
            // The list is cast unchecked to GroupMessage elements; any other element type would
            // throw ClassCastException in this loop. Messages for other groups are skipped.
            for (final GroupMessage grpMsg : (List<GroupMessage>) messages) {
                if (grpMsg == null || grpMsg.getGroupId() != targetId) {
                    continue;
                }

                // 查询发送者的缓存用户信息，查不到时先挂起消息
                presenter.getCacheUserInfo(grpMsg.getUid(), new FindCallback() {
                    @Override
                    public <T> void onFinish(T object) {
                        UserInfo userInfo = (UserInfo) object;
                        if (userInfo != null) {
                            addMessageWithUser(grpMsg, userInfo);
                        } else {
                            // On a cache miss the message joins its sender's queue, in arrival
                            // order, and waits for showUserInfo with that uid.
                            List<GroupMessage> pendingMessage = pendingMessages.get((int) grpMsg.getUid());
                            if (pendingMessage == null) {
                                pendingMessage = new ArrayList<>();
                                pendingMessages.put((int) grpMsg.getUid(), pendingMessage);
                            }
                            pendingMessage.add(grpMsg);
                        }
                    }
                }, false);
            }

            if (atBottom) {
                scrollToLast();
            }
        }
    }

    @Override
    public void showUserInfo(long gid) {
        // Guests get the join prompt instead of a user profile.
        if (!ensureMembership()) {
            return;
        }
        super.showUserInfo(gid);
    }

    /************************************** Dialog Call Back **************************************/

    @Override
    public void onFileSelected() {
        // Both pickers read groupInfo.getGid(), so group info must already be loaded when they are
        // chosen.
        ActivityNavigator.openFileScannerV2(this, MediaFileTypeEnum.VIDEO.getId(),
                groupInfo.getGid(), 4, true);
    }

    @Override
    public void onLocationSelected() {
        ActivityNavigator.openFileScannerV2(this, MediaFileTypeEnum.FICTION.getId(),
                groupInfo.getGid(), 6, false);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // 将未到达的消息显示出来
        List<GroupMessage> pendingMessage = pendingMessages.get((int) userInfo.getUid());

        if (!StringUtils.isEmpty(pendingMessage)) {
            for (int i = 0; i < pendingMessage.size(); i++) {
                GroupMessage grpMsg = pendingMessage.get(i);
                addMessageWithUser(grpMsg, userInfo);
            }
            pendingMessage.clear();
        }
    }

    @Override
    public Class<ImGroupChatPresenter> getPresenterClass() {
        return ImGroupChatPresenter.class;
    }

    @Override
    public void removeMessage(long groupId) {
        // Only a removal from this group closes the screen; ids of other groups are ignored.
        if (targetId == groupId) {
            toast("你已被踢出群聊");
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The overlay text, the three preview images, the two repo buttons and the arrow all route
        // through here by view id.
        switch (view.getId()) {
            case R.id.disable_chat_tips:
                joinGroupClick();
                break;
            case R.id.img_preview_1:
            case R.id.img_preview_2:
            case R.id.img_preview_3:
                openResourcePreview(view);
                break;
            case R.id.btn_go_to_more:
                openResRepo();
                break;
            case R.id.btn_upload_file:
                openResRepo();
                break;
            case R.id.img_arrow:
                toggleHotRes();
                break;
            default:
                break;
        }
    }

    private void openResRepo() {
        // Needs a group id of at least 1 and a passing checkStatus() before it reports and opens
        // the resource repository.
        if (targetId < 1) {
            toast("获取不到群id，无法跳转");
            return;
        }

        if (!checkStatus()) {
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("groupId", targetId);
        extras.put("fromWhere", "FROM_GROUP_CHAT_VALUE");
        ReportService.reportGroupStart(getUid(), targetId);
        ActivityNavigator.startActivityWithExtras(this, ResRepoActivity.class, extras);
    }

    private void toggleHotRes() {
        if (isHotResNarrowed) {
            expandHotRes();
        } else {
            narrowHotRes();
        }
    }

    private void openResourcePreview(View view) {
        // A tile that never got a resource has no map entry, so clicking it does nothing.
        LogicResource logicResource = resourceByViewId.get(view.getId());
        if (logicResource != null) {
            ReportService.reportGroupAction(getUid(), getTargetId());
            ResourceOpener.openLogicResource(this, logicResource);
        }
    }

    // 1.5 秒内只发送一次入群申请
    private void joinGroupClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: a click at 10000 ms sends; a click at 11200 ms is ignored (1200 is not over
        // 1500); a click at 11600 ms sends. Ignored clicks do not move the timestamp.
        if (now - lastJoinClickTime > 1500) {
            presenter.joinGroup(targetId, "");
            lastJoinClickTime = now;
        }
    }

    /**
     * add new message to UI
     *
     * @param grpMsg
     * @param user
     */
    private void addMessageWithUser(GroupMessage grpMsg, UserInfo user) {
        // A null user adds nothing. Other people's ordinary messages become chat bubbles;
        // otherwise only the two system types add a row, so the user's own ordinary messages add
        // nothing here.
        if (user != null) {
            if (grpMsg.getUid() != getUid()
                    && grpMsg.getMsgType() != Message.MSG_TYPE_SYS
                    && grpMsg.getMsgType() != Message.MSG_TYPE_GRP_SYS) {
                addChatMessage(grpMsg, user);
                return;
            }
            if (grpMsg.getMsgType() == Message.MSG_TYPE_SYS) {
                addSystemMessage(grpMsg, user);
            } else if (grpMsg.getMsgType() == Message.MSG_TYPE_GRP_SYS) {
                addGroupCreatedMessage(grpMsg);
            }
        }
    }

    private void addChatMessage(GroupMessage grpMsg, UserInfo user) {
        // Skipped while group info is missing. The sender's nick, uid and avatar are copied into
        // the message before the bubble is built, with an empty time title.
        if (groupInfo != null) {
            grpMsg.setSenderNick(user.getNick());
            grpMsg.setSenderUid(user.getUid());
            grpMsg.setSenderAvatar(user.getAvatar());
            ChatMessageItem item = createReceivedItem(this, grpMsg, "");
            adapter.addItem(item);
        }
    }

    private void addSystemMessage(GroupMessage grpMsg, UserInfo user) {
        ChatSystemMsgItem systemMsgItem;
        // Compares against the AccountStore uid. The user's own join shows a "joined" line with
        // the group name, or a generic group label when the name is unknown; others show their
        // nick and the message body.
        if (grpMsg.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()) {
            systemMsgItem = new ChatSystemMsgItem(this, true, grpMsg.getUid(),
                    "成功加入", groupInfo == null ? "该群" :
                    groupInfo.getGrp_name() == null ? "该群" : groupInfo.getGrp_name(), grpMsg);
        } else {
            systemMsgItem = new ChatSystemMsgItem(this, user == null ? false : true, grpMsg.getUid(),
                    "" + (user == null ? "" : user.getNick()), grpMsg.getMsgBody(), grpMsg);
        }

        adapter.addItem(systemMsgItem);
    }

    private void addGroupCreatedMessage(GroupMessage grpMsg) {
        String woof = grpMsg.getMsgBody();
        // The message body is parsed by buildSystemMessageContent, and the card's invite and share
        // buttons call groupCreatedListener.
        CreateGrpSucSysMsgItem createGrpSucItem = new CreateGrpSucSysMsgItem(this, groupInfo, buildSystemMessageContent(woof), groupCreatedListener, grpMsg);

        adapter.addItem(createGrpSucItem);
    }

    private void showMemberView() {
        // Switches to member mode: it clears the guest flag, shows the input bar, reloads the hot
        // resources and hides the overlay if one was built.
        isGuest = false;
        bottomBar.setVisibility(View.VISIBLE);
        presenter.checkoutGroupHotResource(targetId, 3, 1001);
        if (disableChatOverlay != null) {
            disableChatOverlay.setVisibility(View.GONE);
        }
    }

    private void initHotResViews() {
        // The strip is 110 dp high and sits below the title bar; insertView adds it to the screen.
        int hotFloatViewHeight = com.yy.androidlib.util.display.ScreenUtils.dip2px(this, 110.0f);

        // This local root shadows the field; the field gets the inner ll_hot_res container two
        // lines down.
        View hotResView = inflateHotResView();
        RelativeLayout.LayoutParams hotResLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hotFloatViewHeight);
        hotResLayoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);

        this.hotResView = hotResView.findViewById(R.id.ll_hot_res);
        arrowCheckBox = (CheckBox) hotResView.findViewById(R.id.img_arrow);
        goToMoreView = (TextView) hotResView.findViewById(R.id.btn_go_to_more);
        noResTipsText = (TextView) hotResView.findViewById(R.id.tv_no_res_tips);
        uploadFileButton = hotResView.findViewById(R.id.btn_upload_file);
        noResTipsView = hotResView.findViewById(R.id.view_no_res_tips);
        previewImages[0] = (ImageView) hotResView.findViewById(R.id.img_preview_1);
        previewImages[1] = (ImageView) hotResView.findViewById(R.id.img_preview_2);
        previewImages[2] = (ImageView) hotResView.findViewById(R.id.img_preview_3);

        hotIcons[0] = (ImageView) hotResView.findViewById(R.id.img_hot_icon_1);
        hotIcons[1] = (ImageView) hotResView.findViewById(R.id.img_hot_icon_2);
        hotIcons[2] = (ImageView) hotResView.findViewById(R.id.img_hot_icon_3);

        timeTexts[0] = (TextView) hotResView.findViewById(R.id.tv_time_1);
        timeTexts[1] = (TextView) hotResView.findViewById(R.id.tv_time_2);
        timeTexts[2] = (TextView) hotResView.findViewById(R.id.tv_time_3);

        playButtons[0] = (Button) hotResView.findViewById(R.id.button_play_1);
        playButtons[1] = (Button) hotResView.findViewById(R.id.button_play_2);
        playButtons[2] = (Button) hotResView.findViewById(R.id.button_play_3);

        itemLayouts[0] = (RelativeLayout) hotResView.findViewById(R.id.rl_item_1);
        itemLayouts[1] = (RelativeLayout) hotResView.findViewById(R.id.rl_item_2);
        itemLayouts[2] = (RelativeLayout) hotResView.findViewById(R.id.rl_item_3);

        itemBackgrounds[0] = hotResView.findViewById(R.id.hot_res_bg_1);
        itemBackgrounds[1] = hotResView.findViewById(R.id.hot_res_bg_2);
        itemBackgrounds[2] = hotResView.findViewById(R.id.hot_res_bg_3);

        // All of these route to this activity's onClick, which switches on the view id.
        arrowCheckBox.setOnClickListener(this);
        goToMoreView.setOnClickListener(this);
        previewImages[0].setOnClickListener(this);
        previewImages[1].setOnClickListener(this);
        previewImages[2].setOnClickListener(this);
        uploadFileButton.setOnClickListener(this);

        insertView(hotResView, hotResLayoutParams);

        // Checking the box keeps the arrow's state in step with the collapsed strip.
        if (fromFlag == 1) {
            arrowCheckBox.setChecked(true);
            narrowHotRes();
        }
    }

    private void showGuestMode() {
        createGuestOverlay();
        // Builds or re-shows the overlay first, then asks the presenter to set up guest mode.
        presenter.initGuestMode(targetId);
    }

    private void createGuestOverlay() {
        // The overlay is built only once. It is a 50 dp bar pinned to the bottom, holding text
        // with 8 dp margins and the id disable_chat_tips, so tapping it goes through onClick to
        // joinGroupClick.
        if (disableChatOverlay == null) {
            disableChatOverlay = new RelativeLayout(this);
            disableChatOverlay.setBackgroundColor(getResources().getColor(R.color.white_color_transparent_87));

            TextView disableTextView = new TextView(this);
            disableTextView.setId(R.id.disable_chat_tips);
            disableTextView.setOnClickListener(this);
            disableTextView.setText(R.string.disable_chat_tips);
            disableTextView.setGravity(Gravity.CENTER);
            disableTextView.setTextSize(14);
            disableTextView.setTextColor(getResources().getColor(R.color.white_color));
            disableTextView.setBackground(getResources().getDrawable(R.drawable.shape_add_group_resource_bg));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = com.yy.androidlib.util.display.ScreenUtils.dip2px(this, 8.0f);
            layoutParams.setMargins(margin, margin, margin, margin);
            disableChatOverlay.addView(disableTextView, layoutParams);

            int height = com.yy.androidlib.util.display.ScreenUtils.dip2px(this, 50.0f);
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            insertView(disableChatOverlay, overlayParams);
        }

        // Runs on every call: hides the input bar, shows the overlay and requests the hot
        // resources again.
        bottomBar.setVisibility(View.GONE);
        disableChatOverlay.setVisibility(View.VISIBLE);

        presenter.checkoutGroupHotResource(targetId, 3, 1001);
    }

    private void expandHotRes() {
        // Reverses narrowHotRes: over 200 ms the strip slides from -110 dp back to 0 and the arrow
        // from -80 dp to 0. On a screen with density 2 that is about -220 px and -160 px.
        isHotResNarrowed = false;
        hotResView.setPivotY(0);

        int arrowHeight = com.yy.androidlib.util.display.ScreenUtils.dip2px(this, 80.0f);
        int hotFloatViewHeight = com.yy.androidlib.util.display.ScreenUtils.dip2px(this, 110.0f);
        Logger2.debug("hotFloatView", "expandHotResView hotFloatViewHeight:%d", hotFloatViewHeight);
        ObjectAnimator
                .ofFloat(hotResView, "translationY", -hotFloatViewHeight, 0)
                .setDuration(200)
                .start();
        ObjectAnimator
                .ofFloat(arrowCheckBox, "translationY", -arrowHeight, 0)
                .setDuration(200)
                .start();
    }

    private void narrowHotRes() {
        // Over 200 ms the strip moves up by its full 110 dp height and the arrow by 80 dp.
        isHotResNarrowed = true;

        hotResView.setPivotY(0);

        int arrowHeight = com.yy.androidlib.util.display.ScreenUtils.dip2px(this, 80.0f);
        int hotFloatViewHeight = com.yy.androidlib.util.display.ScreenUtils.dip2px(this, 110.0f);
        Logger2.debug("hotFloatView", "narrowHotResView hotFloatViewHeight:%d", hotFloatViewHeight);
        ObjectAnimator
                .ofFloat(hotResView, "translationY", 0, -hotFloatViewHeight)
                .setDuration(200)
                .start();
        ObjectAnimator
                .ofFloat(arrowCheckBox, "translationY", 0, -arrowHeight)
                .setDuration(200)
                .start();
    }

    private void showNoResourceState() {
        // Hides all three tiles and the "more" link, and shows the no-resource tip with the upload
        // button in their place.
        itemLayouts[0].setVisibility(View.GONE);
        itemLayouts[1].setVisibility(View.GONE);
        itemLayouts[2].setVisibility(View.GONE);
        goToMoreView.setVisibility(View.GONE);
        noResTipsView.setVisibility(View.VISIBLE);
        noResTipsText.setVisibility(View.VISIBLE);
        uploadFileButton.setVisibility(View.VISIBLE);
    }

    /**
     * A Parcelable submit action that carries the inviter uid and the group id, so it can be
     * handed to the invite-friend dialog.
     */
    public static class AddGroupMemberSubmitAction extends SubmitAction {

        public static final Parcelable.Creator<AddGroupMemberSubmitAction> CREATOR = new Parcelable.Creator<AddGroupMemberSubmitAction>() {
            @Override
            public AddGroupMemberSubmitAction createFromParcel(Parcel parcel) {
                return new AddGroupMemberSubmitAction(parcel);
            }

            @Override
            public AddGroupMemberSubmitAction[] newArray(int i) {
                return new AddGroupMemberSubmitAction[i];
            }
        };

        /**
         * The order written in writeToParcel (uid, then groupId) must match the order read by the
         * Parcel constructor.
         */
        private long uid;
        private long groupId;

        public AddGroupMemberSubmitAction(long uid, long groupId) {
            this.uid = uid;
            this.groupId = groupId;
        }

        @Override
        public void submit(Context context, List<IEntryItem> items) {
            // 实现按钮点击行为代码
            if (items != null && items.size() > 0) {
                List<Long> users = new ArrayList<>();
                for (IEntryItem item : items) {
                    if (item instanceof UserInfoEntryItem) {
                        users.add(((UserInfoEntryItem) item).getId());
                    } else {
                        Logger2.i(this, "item 类型错误");
                    }
                }
                if (users.size() > 0) {
                    // 邀请好友
                    ((Activity) context).finish();
                    int updateCode = StringUtils2.generateRequestCode();
                    CoreManager.getCore(GroupMemberService.class).inviteUsers(updateCode, uid, groupId, users);
                    Logger2.e(this, "request invite users list:" + Arrays.toString(users.toArray()));
                }
            } else {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "您还没选中好友");
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Written in the same order the Parcel constructor reads them back.
            parcel.writeLong(uid);
            parcel.writeLong(groupId);
        }

        public AddGroupMemberSubmitAction(Parcel parcel) {
            uid = parcel.readLong();
            groupId = parcel.readLong();
        }
    }

    private ChatItemData buildSystemMessageContent(String msgBody) {
        ChatItemData chatItemData = new ChatItemData();
        // 消息体以 # 分隔为五段
        String[] array = StringUtils.isEmpty(msgBody) ? null : msgBody.split("#");
        if (array == null || array.length < 5) {
            chatItemData.setName(MessageHtml.groupCreatedMessage);
            chatItemData.setContent(MessageHtml.inviteFriendTitle + MessageHtml.joinOrText);
            chatItemData.setExtra(MessageHtml.shareGroupTitle + MessageHtml.giveToAllText);
        } else {
            // 解析文本，拼接html文本
            chatItemData.setName(MessageHtml.whiteTagStart + TextUtils.htmlEncode(array[0]) + MessageHtml.whiteTagEnd);

            // 将所有参数都解析出来作为按钮参数，
            chatItemData.setContent(MessageHtml.blueTagStart + "#" + TextUtils.htmlEncode(array[1]) + "#" + MessageHtml.tagEnd + MessageHtml.whiteTagStart + TextUtils.htmlEncode(array[2]) + MessageHtml.whiteTagEnd);
            chatItemData.setExtra(MessageHtml.blueTagStart + "#" + TextUtils.htmlEncode(array[3]) + "#" + MessageHtml.tagEnd + MessageHtml.whiteTagStart + TextUtils.htmlEncode(array[4]) + MessageHtml.whiteTagEnd);
        }
        return chatItemData;
    }


    /**
     * Callbacks for the group-created card. Invite works from the card's GroupInfo; share works
     * from the activity's groupInfo, not the argument it is given.
     */
    private CreateGrpSucSysMsgItem.GrpSucCallback groupCreatedListener = new CreateGrpSucSysMsgItem.GrpSucCallback() {
        @Override
        public void onInviteClick(GroupInfo groupInfo) {
            // 邀请好友
            Long gid = groupInfo.getGid();
            // Opens the invite dialog only for a gid that is non-null and at least 1, and an
            // account uid that is not below -1; the other cases only show a toast.
            if (gid != null && gid >= 1) {
                long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
                if (uid < -1) { // 状态异常
                    ToastUtils.show(ImGroupChatActivity.this, "uid < -1");
                } else {
                    // 邀请好友
                    ActivityNavigator.showInviteFriendDialog(ImGroupChatActivity.this, uid, gid,
                            new AddGroupMemberSubmitAction(uid, gid));
                }
            } else {
                ToastUtils.show(ImGroupChatActivity.this, "gid==null || gid < 1 :" + gid);
            }
        }

        @Override
        public void onShareClick(GroupInfo groupInfo) {
            // Does nothing while the activity has no group info.
            if (ImGroupChatActivity.this.groupInfo != null) {
                if (shareDialog == null) {
                    shareDialog = new GroupShareDialog();
                }
                shareDialog.showShareDialog(ImGroupChatActivity.this, ImGroupChatActivity.this.groupInfo.getGrp_name(),
                        ImGroupChatActivity.this.groupInfo.getDesc(),
                        ImGroupChatActivity.this.groupInfo.getLogo(),
                        getUid(), ImGroupChatActivity.this.groupInfo.getGid(), 0);
            }
        }
    };

    private boolean ensureMembership() {
        boolean member = true;
        // Returns at once: false for guests while the join dialog is still open, true for members.
        // Choosing OK sends a join request; its answer comes back in showFriendStatus.
        if (isGuest) {
            getDialogManager().showOkCancelDialog("", getString(R.string.disable_check_detail_not_member),
                    getString(R.string.join_group), getString(R.string.cancel), new ConfirmDialog.ConfirmCallback2() {
                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public void onOk() {
                            presenter.joinGroup(targetId, "");
                        }
                    });
            member = false;
        }
        return member;
    }

    /**
     * Turns messages into list rows without touching the adapter. The first message gets its own
     * time as title. Each later message, except the last, gets the next message's time when that
     * is more than 60 s later. Example at 10:00:00, 10:00:30, 10:02:00 and 10:05:00: row 0 gets
     * 10:00:00, row 1 gets 10:02:00 (90 s gap), row 2 gets 10:05:00, and row 3 gets none.
     */
    private List<ListItem> toListItems(List<GroupMessage> groupMessages) {
        List<ListItem> items = new ArrayList<>();

        for (int i = 0; i < groupMessages.size(); i++) {
            final GroupMessage groupMessage = groupMessages.get(i);
            String title = "";

            if (i == 0) {
                title = TimeFormatter.format(DateUtils2.parseDate(groupMessage.getLastModify()).getTime());
            } else if (i + 1 < groupMessages.size()) {
                GroupMessage preMessage = groupMessages.get(i + 1);
                long timeDelta = DateUtils2.parseDate(preMessage.getLastModify()).getTime()
                        - DateUtils2.parseDate(groupMessage.getLastModify()).getTime();
                if (timeDelta > 60 * 1000) {
                    title = TimeFormatter.format(DateUtils2.parseDate(preMessage.getLastModify()).getTime());
                }
            }

            // 获取头像等用户信息
            final UserInfo userInfo = new UserInfo();
            presenter.getCacheUserInfo(groupMessage.getUid(), new FindCallback() {
                @Override
                public <T> void onFinish(T object) {
                    UserInfo tmpInfo = (UserInfo) object;
                    if (tmpInfo != null) {
                        Logger2.debug("ImGroupChatActivity", "userInfo:%s", tmpInfo.toString());
                        groupMessage.setSenderNick(tmpInfo.getNick());
                        groupMessage.setSenderUid(tmpInfo.getUid());
                        groupMessage.setSenderAvatar(tmpInfo.getAvatar());
                        userInfo.copy(tmpInfo);
                    }
                }
            }, false);

            MessageItem item;
            if (groupMessage.getMsgType() == Message.MSG_TYPE_SYS) {
                if (groupMessage.getUid() == getUid()) {
                    item = new ChatSystemMsgItem(this, true, groupMessage.getUid(),
                            "成功加入", groupInfo == null ? "该群" :
                            groupInfo.getGrp_name() == null ? "该群" : groupInfo.getGrp_name(), groupMessage);
                } else {
                    item = new ChatSystemMsgItem(this, userInfo == null ? false : true, groupMessage.getUid(),
                            "" + (userInfo == null ? "" : userInfo.getNick()), groupMessage.getMsgBody(), groupMessage);
                }

            } else if (groupMessage.getMsgType() == Message.MSG_TYPE_GRP_SYS) {// 创建群聊成功邀请
                String woof = groupMessage.getMsgBody();

                CreateGrpSucSysMsgItem createGrpSucItem = new CreateGrpSucSysMsgItem(this, groupInfo, buildSystemMessageContent(woof), groupCreatedListener, groupMessage);
                item = createGrpSucItem;
            } else if (groupMessage.getUid() == groupMessage.getLoginUid()) {
                item = createSentItem(this, groupMessage, title);
            } else {
                item = createReceivedItem(this, groupMessage, title);
            }

            items.add(item);
        }
        return items;
    }

    /**
     * Applies the same title and row-type rules as toListItems, but puts each row straight into
     * the adapter: appended in order, or with topInsert placed at index 0 one by one, which
     * reverses the batch above the rows already shown.
     */
    private void updateListItems(boolean topInsert, List<GroupMessage> groupMessages) {
        Logger2.debug("ChatBaseActivity", "updateListViewData");
        ListItem item;
        for (int i = 0; i < groupMessages.size(); i++) {
            final GroupMessage groupMessage = groupMessages.get(i);
            String title = "";

            if (i == 0) {
                title = TimeFormatter.format(DateUtils2.parseDate(groupMessage.getLastModify()).getTime());
            } else if (i + 1 < groupMessages.size()) {
                GroupMessage preMessage = groupMessages.get(i + 1);
                long timeDelta = DateUtils2.parseDate(preMessage.getLastModify()).getTime()
                        - DateUtils2.parseDate(groupMessage.getLastModify()).getTime();
                if (timeDelta > 60 * 1000) {
                    title = TimeFormatter.format(DateUtils2.parseDate(preMessage.getLastModify()).getTime());
                }
            }

            // As in toListItems, this holder is filled only by the cache callback.
            final UserInfo userInfo = new UserInfo();
            presenter.getCacheUserInfo(groupMessage.getUid(), new FindCallback() {
                @Override
                public <T> void onFinish(T object) {
                    UserInfo tmpInfo = (UserInfo) object;
                    if (tmpInfo != null) {
                        Logger2.debug("ImGroupChatActivity", "userInfo:%s", tmpInfo.toString());
                        groupMessage.setSenderNick(tmpInfo.getNick());
                        groupMessage.setSenderUid(tmpInfo.getUid());
                        groupMessage.setSenderAvatar(tmpInfo.getAvatar());
                        userInfo.copy(tmpInfo);
                    }
                }
            }, false);

            if (groupMessage.getMsgType() == Message.MSG_TYPE_SYS) {
                if (groupMessage.getUid() == getUid()) {
                    item = new ChatSystemMsgItem(this, true, groupMessage.getUid(),
                            "成功加入", groupInfo == null ? "该群" :
                            groupInfo.getGrp_name() == null ? "该群" : groupInfo.getGrp_name(), groupMessage);
                } else {
                    item = new ChatSystemMsgItem(this, userInfo == null ? false : true, groupMessage.getUid(),
                            "" + (userInfo == null ? "" : userInfo.getNick()), groupMessage.getMsgBody(), groupMessage);
                }
                // Each of the four branches inserts or appends according to topInsert; the
                // group-created branch uses its own variable, not item.
                if (topInsert) {
                    adapter.insertItem(item, 0);
                } else {
                    adapter.addItem(item);
                }

            } else if (groupMessage.getMsgType() == Message.MSG_TYPE_GRP_SYS) {// 创建群聊成功邀请
                String woof = groupMessage.getMsgBody();
                CreateGrpSucSysMsgItem createGrpSucItem = new CreateGrpSucSysMsgItem(this, groupInfo, buildSystemMessageContent(woof), groupCreatedListener, groupMessage);
                if (topInsert) {
                    adapter.insertItem(createGrpSucItem, 0);
                } else {
                    adapter.addItem(createGrpSucItem);
                }
            } else if (groupMessage.getUid() == groupMessage.getLoginUid()) {
                item = createSentItem(this, groupMessage, title);
                if (topInsert) {
                    adapter.insertItem(item, 0);
                } else {
                    adapter.addItem(item);
                }
            } else {
                item = createReceivedItem(this, groupMessage, title);
                if (topInsert) {
                    adapter.insertItem(item, 0);
                } else {
                    adapter.addItem(item);
                }
            }
        }
    }
}
