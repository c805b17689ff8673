/*
 * Shows the signed-in account's profile tab: a header with nickname, signature, avatar and id,
 * counts of groups and friends, and a ListView of operation entries that open other screens.
 * Counts are first read from caches in onCreateView, then refreshed by core requests in onResume
 * and by push callbacks. Results arrive through @CoreMethod methods and listener interfaces once
 * onActivityCreated registers the fragment with CoreManager, and are posted to the main thread
 * before views change. The menu is built only when the red packet config request answers, on
 * success or failure, and a later broadcast rebuilds it. Upload and download counts switch an
 * indicator on the transfer entry.
 */
package com.alrelix.grouputil.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.MainTabFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.contact.ContactActivity;
import com.alrelix.grouputil.ui.file.TransferActivity;
import com.alrelix.grouputil.ui.group.GroupListActivity2;
import com.alrelix.grouputil.ui.mine.adapter.MineOperationAdapter;
import com.alrelix.grouputil.ui.mine.items.BaseOperationItem;
import com.alrelix.grouputil.ui.mine.items.BaseOperationItem.OperationItemInfo;
import com.alrelix.grouputil.ui.mine.items.GrayBackgroudItem;
import com.alrelix.grouputil.ui.profile.ProfileCollectionActivityV1;
import com.alrelix.grouputil_core.auth.IUpdateMainMenuClient;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.common.CommonConstants;
import com.alrelix.grouputil_core.common.push.OfficialPushExtra;
import com.alrelix.grouputil_core.common.push.OfficialPushInfo;
import com.alrelix.grouputil_core.common.push.OfficialPushMsg;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.client.IDownloadingNumClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.client.IUploadingNumClient;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.hd.IRedPacketClient;
import com.alrelix.grouputil_core.hd.RedPacketCore;
import com.alrelix.grouputil_core.hd.bean.RedPacketConfig;
import com.alrelix.grouputil_core.hd.bean.RedPacketInfo;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.systemmsg.entity.PBuddyChangeInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PGrpListInfo;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every menu entry it builds and as a client for profile updates,
 * transfer counts and red packet config.
 */
public class MineFragment extends MainTabFragment implements
        BaseOperationItem.OperationItemClickListener, IUpdateMainMenuClient, IDownloadingNumClient, IUploadingNumClient, IRedPacketClient {

    @BindView(R.id.user_avatar_image)
    ImageView userAvatarImage;
    @BindView(R.id.user_nick_text)
    TextView userNickText;
    @BindView(R.id.user_signature_text)
    TextView userSignatureText;
    @BindView(R.id.group_count_text)
    TextView groupCountText;
    @BindView(R.id.friend_count_text)
    TextView friendCountText;
    @BindView(R.id.user_operation_list)
    ListView userOperationList;
    @BindView(R.id.tv_id_value)
    TextView tvIdValue;
    private UserInfo userInfo;

    /**
     * Time in milliseconds of the last group and friend refresh; starting at 0 lets the first
     * onResume always pass the interval check.
     */
    private long lastRefreshTime = 0;
    /**
     * Minimum gap in milliseconds between refreshes; resumes at 10000 and 11500 differ by 1500,
     * which is not above 2000, so the second one sends nothing.
     */
    private long refreshInterval = 2000;
    Unbinder unbinder;
    View rootView;
    /**
     * Stays null until onActivityCreated creates it; buildMenu and the runnables posted by
     * setItemVisibility both use it.
     */
    MineOperationAdapter operationAdapter = null;
    /**
     * Info of the transfer entry, replaced on every buildMenu; while it is null, setItemVisibility
     * returns at once, so counts that arrive before the menu exists are dropped.
     */
    BaseOperationItem.OperationItemInfo uploadDownloadItem;
    MainHandler uiHandler = new MainHandler();
    /**
     * Becomes true after the first buildMenu; onResume uses it to decide whether transfer counts
     * can be applied yet.
     */
    private boolean menuBuilt = false;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // A uid of 0 or less is treated as no signed-in account, and the counts are left as the
        // layout shows them.
        long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
        if (userId > 0) {
            List<GroupInfo> groupInfoList = CoreManager.getCore(GroupInfoService.class).getAllGroups();
            // A null group list is shown as 0.
            int groupCount = groupInfoList != null ? groupInfoList.size() : 0;
            // Only starts the request; the friend count is set later in onGetCacheFriendNumSuc.
            CoreManager.getCore(FriendCoreClient.class).requestCacheFriendNum(userId);
            groupCountText.setText(groupCount + "");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
        long curTime = System.currentTimeMillis();
        // Group and friend data are refreshed at most once per refreshInterval
        if (userId > 0 && curTime - lastRefreshTime > refreshInterval) {
            // The timestamp is stored before the requests go out, so another resume inside the
            // window does not repeat them.
            lastRefreshTime = curTime;
            CoreManager.getCore(GroupMemberService.class).requestGroupInfoList(0, userId);
            CoreManager.getCore(FriendCoreClient.class).requestFriendList(userId);
        }
        // The profile header is reread on every resume, whether or not the interval has passed.
        refreshUserProfile();
        // Before the menu exists there is no transfer item to mark; buildMenu applies the counts
        // itself when it runs.
        if (menuBuilt) {
            refreshTransferCounts();
        }
    }

    /**
     * Reads the current counts from the upload and download cores and passes them through the same
     * handlers the cores call when a count changes.
     */
    private void refreshTransferCounts() {
        onUploadingNumChanged(CoreManager.getCore(IUploadManager.class).getUploadingMissionNum());
        onDownloadingNumChanged(CoreManager.getCore(DownloadCore.class).getDownloadingMissionNum());
    }

    /**
     * Answers the cache request from onCreateView; the null check skips the update once the views
     * have been unbound.
     */
    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onGetCacheFriendNumSuc(int num) {

        if (friendCountText != null) {
            friendCountText.setText(num + "");
        }
    }

    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListSuc(String token, final List<UserInfo> friends) {
        Logger2.info(this, "onFriendListSuc");
        if (friends != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (friendCountText != null) {
                        friendCountText.setText("" + friends.size());
                    }
                }
            });
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoListSuc(int result, final List<GroupInfo> groupInfoList) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (groupCountText != null) {
                    groupCountText.setText(groupInfoList == null ? "0" : (groupInfoList.size() + ""));
                }
            }
        });
    }

    @CoreMethod(targetClass = IPushClient.IBuddyChangeClient.class)
    public void buddyChange(PBuddyChangeInfo pBuddyChangeInfo) {
        long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
        if (userId > 0) {
            CoreManager.getCore(FriendCoreClient.class).requestFriendList(userId);
        }
    }

    @CoreMethod(targetClass = IPushClient.IGrpListChangeClient.class)
    public void grpListChange(PGrpListInfo pGrpListInfo) {
        long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
        if (userId > 0) {
            CoreManager.getCore(GroupMemberService.class).requestGroupInfoList(0, userId);
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void onCreateGroupSuc(int result, final GroupInfo groupInfo) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (groupCountText != null) {
                    // Parses the current text, so this relies on the view holding a plain integer.
                    groupCountText.setText(String.valueOf(Integer.parseInt(groupCountText.getText().toString()) + 1));
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, so the menu callbacks below must not run before this point.
        operationAdapter = new MineOperationAdapter();
        userOperationList.setAdapter(operationAdapter);
        // From here on, core callbacks and @CoreMethod events reach this fragment until onDestroy
        // removes it.
        CoreManager.addClient(this);
        // The answer comes back through onGetRedPacketSuc or onGetRedPacketFail, and both build
        // the menu.
        CoreManager.getCore(RedPacketCore.class).fetchRedPacketConfig();
    }

    /**
     * Clears the adapter and rebuilds it in order: spacer, an optional red packet entry with its
     * own spacer, transfer, collection, browse history, spacer, settings, feedback, and in
     * debuggable builds a lab entry; data may be null, and the red packet entry is added only when
     * the map holds its key.
     */
    private void buildMenu(Map<String, Object> data) {
        operationAdapter.clearItems();
        operationAdapter.addItem(new GrayBackgroudItem(getContext()));
        OperationItemInfo redBagInfo = new OperationItemInfo();
        Object obj = null;
        if (data != null)
            obj = data.get(CommonConstants.redBagInfoKey);
        if (obj != null) {
            // The cast holds because the red packet callbacks only ever put a RedPacketInfo under
            // this key.
            RedPacketInfo red = (RedPacketInfo) obj;
            // An empty name1 falls back to a fixed default title, and an empty name2 gives an
            // empty subtitle.
            redBagInfo.title = StringUtils2.isNotEmpty(red.getName1()) ? red.getName1() : "邀请抢红包";
            redBagInfo.actionType = 0;
            redBagInfo.subtitle = StringUtils2.isNotEmpty(red.getName2()) ? red.getName2() : "";
            // A URL is kept only when it begins with "http"; otherwise it stays unset and a click
            // on this entry does nothing.
            if (StringUtils2.isNotEmpty(red.getUrl()) && red.getUrl().startsWith("http")) {
                redBagInfo.url = red.getUrl();
            }
            redBagInfo.indicatorVisibility = View.GONE;
            // 0 is the value of View.VISIBLE, so the subtitle is shown.
            redBagInfo.subtitleVisibility = 0;
            redBagInfo.iconResId = R.drawable.icon_red_packet;
            BaseOperationItem redB_dop = new BaseOperationItem(getContext(), redBagInfo, this);
            operationAdapter.addItem(redB_dop);
            operationAdapter.addItem(new GrayBackgroudItem(getContext()));
        }
        OperationItemInfo uploadDownloadInfo = new OperationItemInfo();
        // The reference lets the transfer count handlers switch this entry's indicator after the
        // menu is shown.
        uploadDownloadItem = uploadDownloadInfo;
        uploadDownloadInfo.title = "上传下载";
        // Action type 9 opens the transfer screen with an "item" extra of 0 in
        // onItemClickListener.
        uploadDownloadInfo.actionType = 9;
        uploadDownloadInfo.indicatorVisibility = View.GONE;
        uploadDownloadInfo.iconResId = R.drawable.icon_upload_download;
        BaseOperationItem uploadDownload = new BaseOperationItem(getContext(), uploadDownloadInfo, this);
        operationAdapter.addItem(uploadDownload);

        OperationItemInfo collectionInfo = new OperationItemInfo();
        collectionInfo.title = "我的收藏";
        collectionInfo.actionType = 2;
        collectionInfo.indicatorVisibility = View.GONE;
        collectionInfo.iconResId = R.drawable.icon_collection;
        BaseOperationItem collection = new BaseOperationItem(getContext(), collectionInfo, this);
        operationAdapter.addItem(collection);
        OperationItemInfo browseHistory = new OperationItemInfo();
        browseHistory.title = "浏览记录";
        browseHistory.actionType = 8;
        browseHistory.indicatorVisibility = View.GONE;
        browseHistory.iconResId = R.drawable.icon_browse_history;
        BaseOperationItem browseHistory_dop = new BaseOperationItem(getContext(), browseHistory, this);
        operationAdapter.addItem(browseHistory_dop);
        operationAdapter.addItem(new GrayBackgroudItem(getContext()));
        OperationItemInfo operation = new OperationItemInfo();
        operation.title = "设置";
        operation.actionType = 4;
        operation.indicatorVisibility = View.GONE;
        operation.iconResId = R.drawable.icon_setting;
        BaseOperationItem setting = new BaseOperationItem(getContext(), operation, this);
        operationAdapter.addItem(setting);
        OperationItemInfo feedback = new OperationItemInfo();
        feedback.title = "意见反馈";
        feedback.actionType = 7;
        feedback.indicatorVisibility = View.GONE;
        feedback.iconResId = R.drawable.me_ico_feedback;
        BaseOperationItem feedback_dop = new BaseOperationItem(getContext(), feedback, this);
        operationAdapter.addItem(feedback_dop);
        // The lab entry exists only in debuggable builds.
        if(BasicConfig.INSTANCE.isDebuggable()) {
            OperationItemInfo env = new OperationItemInfo();
            env.title = "实验室";
            env.actionType = 5;
            env.indicatorVisibility = View.GONE;
            env.iconResId = R.drawable.icon_setting;
            BaseOperationItem envItem = new BaseOperationItem(getContext(), env, this);
            operationAdapter.addItem(envItem);
        }

        operationAdapter.notifyDataSetChanged();
        // New item infos start with the indicator GONE, so current counts are applied again after
        // every rebuild.
        refreshTransferCounts();
        menuBuilt = true;
    }

    @Override
    public void onItemClickListener(OperationItemInfo operationItemInfo) {
        // Each case matches an actionType set in buildMenu; unknown values do nothing.
        switch (operationItemInfo.actionType) {
            case 0:
                if (StringUtils2.isNotEmpty(operationItemInfo.url)) {
                    ActivityNavigator.openWebView(getContext(), operationItemInfo.title, operationItemInfo.url);
                }
                break;
            case 1: {
                ActivityNavigator.startActivityOfClass(getActivity(), TransferActivity.class);
                break;
            }
            case 2:
                ActivityNavigator.startActivityOfClass(getActivity(), ProfileCollectionActivityV1.class);
                break;
            case 4:
                ActivityNavigator.openProfileSetting(getActivity());
                break;
            case 8:
                ActivityNavigator.openBrowseHistory(getContext());
                break;
            case 7:
                ActivityNavigator.openSuggest(getActivity(), null);
                break;
            case 5:
                ActivityNavigator.openEnvSetting(getContext());
                break;
            case 9:
                HashMap<String, Object> parameterMap = new HashMap<>();
                // The "item" extra of 0 is handed to TransferActivity with the other extras.
                parameterMap.put("item", 0);
                ActivityNavigator.startActivityWithExtras(getActivity(), TransferActivity.class, parameterMap);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.rl_friend_list)
    public void onClick() {
        ActivityNavigator.startActivityOfClass(getContext(), ContactActivity.class);
    }

    @OnClick(R.id.group_list_entrance)
    public void toGroupList() {
        ActivityNavigator.startActivityOfClass(getContext(), GroupListActivity2.class);
    }

    @OnClick(R.id.layout_profile)
    public void clickView() {
        // userInfo is set only when refreshUserProfile finds a cached profile; until then a tap
        // does nothing.
        if (userInfo != null)
            ActivityNavigator.openProfileEdit(getActivity(), userInfo);
    }

    /**
     * Reads the cached profile of the current uid, stores it for clickView, and posts the header
     * update to the main thread; a cache miss leaves the header as it was.
     */
    private void refreshUserProfile() {
        long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
        final UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(userId, false);
        if (userInfo != null) {
            MineFragment.this.userInfo = userInfo;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All views are bound and unbound together, so a null nickname view means the
                    // whole header is gone.
                    if (userNickText == null) {
                        return;
                    }
                    userNickText.setText(userInfo.getNick());
                    // An empty mood text shows a fixed placeholder instead.
                    if (StringUtils2.isEmpty(userInfo.getMoodText())) {
                        userSignatureText.setText("暂无描述");
                    } else {
                        userSignatureText.setText(userInfo.getMoodText());
                    }
                    // With no avatar URL a circular default head is shown; otherwise the URL is
                    // loaded, with the default head passed for both drawable arguments.
                    if (StringUtils2.isEmpty(userInfo.getAvatar())) {
                        ImageLoader.loadCircleResource(getContext(), R.drawable.default_head, userAvatarImage);
                    } else {
                        ImageLoader.loadImageWithPlaceholders(getContext(), userInfo.getAvatar(), userAvatarImage, R.drawable.default_head, R.drawable.default_head);
                    }
                    tvIdValue.setText(String.valueOf(userInfo.getImid()));
                }
            });
        }

    }


    @Override
    public void onUpdateProfileSuc(UserInfo userInfo) {
        refreshUserProfile();
    }

    @Override
    public void onUpdateProfileFail(String error) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is removed before the bindings are cleared. Runnables still pending check
        // their views before touching them.
        CoreManager.removeClient(this);
        // unbinder is null when onCreateView never ran, and unbinding twice would throw.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDownloadingNumChanged(int num) {
        if (num > 0) {
            setItemVisibility(uploadDownloadItem, true);
        } else {
            setItemVisibility(uploadDownloadItem, false);
        }
    }

    @Override
    public void onUploadingNumChanged(int num) {
        if (num > 0) {
            setItemVisibility(uploadDownloadItem, true);
        } else {
            setItemVisibility(uploadDownloadItem, false);
        }
    }

    /**
     * Changes the item's indicator and posts a list refresh only when the state actually flips, so
     * repeated equal counts cost nothing; the refresh goes through the activity's handler.
     */
    private void setItemVisibility(final OperationItemInfo item, boolean isVisible) {
        if (item == null) {
            return;
        }
        if (isVisible) {
            if (item.indicatorVisibility == View.GONE) {
                item.indicatorVisibility = View.VISIBLE;
                getBaseActivity().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        operationAdapter.notifyDataSetChanged();
                    }
                });

            }
        } else {
            if (item.indicatorVisibility == View.VISIBLE) {
                item.indicatorVisibility = View.GONE;
                getBaseActivity().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        operationAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onGetRedPacketSuc(final RedPacketConfig data) {
        final Map<String, Object> menuList = new HashMap<>();
        if (data != null) {
            String key = data.getKey();
            if (StringUtils2.isNotEmpty(key) && key.equals(CommonConstants.redBagInfoKey)) {
                RedPacketInfo value = data.getValueJson();
                // isHidden returns a Boolean, and the null check avoids unboxing a missing flag.
                if (value != null && value.isHidden() != null) {
                    if (!value.isHidden()) {
                        menuList.put(CommonConstants.redBagInfoKey, value);
                    }
                }
            }
        }
        // buildMenu changes the adapter, so it has to run on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildMenu(menuList);
            }
        });
    }

    @Override
    public void onGetRedPacketFail(int code, String error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildMenu(null);
            }
        });
    }

    @Override
    public void onGetRedPacketBoardcast(OfficialPushInfo data) {
        OfficialPushExtra ext = data.getExtra();
        if (ext != null) {
            OfficialPushMsg msg = ext.getMsg();
            if (msg != null) {
                RedPacketConfig red = msg.getConfigData();
                if (red != null && StringUtils2.isNotEmpty(red.getKey())) {
                    if (red.getKey().equals(CommonConstants.redBagInfoKey)) {
                        RedPacketInfo value = red.getValueJson();
                        if (value != null) {
                            final Map<String, Object> tmp = new HashMap<>();
                            if (value != null && value.isHidden() != null) {
                                if (!value.isHidden()) {
                                    tmp.put(CommonConstants.redBagInfoKey, value);
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buildMenu(tmp);
                                }
                            });
                        }

                    }
                }
            }
        }
    }
}
