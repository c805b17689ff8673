/*
 * Hosts the app's four-tab main screen, routes incoming grouputil links and notification taps to
 * other screens, and drives token refreshes and app-update downloads. onCreate asks for storage
 * permissions, builds the tab bar and a MainTabController that owns one fragment per tab, then
 * queues token, group, recent-message and post-login requests and handles the launching intent;
 * onNewIntent repeats most of this for a reused activity. Tab-bar events go from TabContainer's
 * listener into MainTabController, which shows or hides fragments and forwards selection events.
 * Methods marked with CoreMethod receive CoreManager callbacks for push, system messages, login,
 * logout and updates, while the controller's MessageListener is registered when the controller
 * starts and removed in onDestroy.
 */
package com.alrelix.grouputil.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.base.MainTabFragment;
import com.alrelix.grouputil.notification.NotifyActionTarget;
import com.alrelix.grouputil.service.timer.AlarmService;
import com.alrelix.grouputil.service.timer.IAlarmClient;
import com.alrelix.grouputil.ui.discovery.hot.DiscoveryHotFragment;
import com.alrelix.grouputil.ui.dynamic.DynamicTabFragment;
import com.alrelix.grouputil.ui.message.NewRecentMessageFragment;
import com.alrelix.grouputil.ui.mine.MineFragment;
import com.alrelix.grouputil.update.IUpdateMsgClient;
import com.alrelix.grouputil.update.ProgressNotifier;
import com.alrelix.grouputil.update.UpdateModel;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.util.StatusBarUtil;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.tabs.TabContainer;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.ILoginClient;
import com.alrelix.grouputil_core.auth.ILogoutClient;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.DownloadCoreImpl;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.UploadCoreImpl;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.clients.GetResourceInfoClient;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.notify2music.INotify2MusicClient;
import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.UserPrefs;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab indices 0 to 3 mean message, discovery, dynamic and mine throughout: the select helpers, the
 * stored tab id and every switch in MainTabController use this mapping.
 */
public class MainActivity extends BaseActivity {

    TabContainer tabContainer;
    RelativeLayout contentContainer;
    LayoutInflater layoutInflater;
    Context context;
    Activity activity;
    private MainTabController tabController;
    private ProgressNotifier downloadProgress;

    /**
     * Defaults to the discovery tab (1), but loadSelectedTab overwrites it from the per-account
     * preference before the tab bar or controller reads it.
     */
    public int selectedTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Logger2.info("MainActivity", "onCreate");
        context = this;
        activity = this;

        // Only acts on API 23 and later, and only for storage permissions not yet granted.
        requestStoragePermissions();

        // Creates tabContainer and tabController, which the tab, network and logout callbacks
        // below use without null checks.
        initLayout();

        requestRefresh();
        requestGroupList(false);
        loadRecentMessages();
        // Delayed 500 ms; the task itself does work only once per app run, as described at
        // postLoginTask.
        TaskExecutor.getInstance().execute(postLoginTask, 500);
        // Routes a grouputil link or a notification payload carried by the launching intent.
        handleIntent(getIntent(), true);
        checkAppUpdate();
        // Called on every onCreate; starting a service that is already running delivers another
        // onStartCommand rather than creating a second instance.
        startService(new Intent(this, AlarmService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so uploads and downloads are resumed each time the activity
        // becomes visible.
        resumeTransfers();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColor(this, 0, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reissues the group info request before the new intent is routed.
        resetGroupState();
        handleIntent(intent, false);
        Logger2.info("MainActivity", "onNewIntent");
        // Chooses the tab from the stored per-account preference; since loadSelectedTab then
        // resets it to 0, a later onNewIntent with no newly stored value selects the message tab.
        selectTabFromIntent(intent);
        requestRefresh();
        loadRecentMessages();
        // Once an earlier run has cleared isAppRunning, this scheduled task returns without doing
        // anything.
        TaskExecutor.getInstance().execute(postLoginTask, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Groups are reloaded without force on every resume, in addition to the request made in
        // onCreate.
        requestGroupList(false);
    }

    @Override
    public void change2NoConnection() {
        super.change2NoConnection();
        // Forwards the loss of connectivity to all four tab fragments.
        tabController.notifyNoConnection();
    }

    @Override
    public void noNetChangeConnect() {
        super.noNetChangeConnect();
        tabController.notifyNetRestored();
        // Once the network is back, system messages are resynced off the main thread through
        // TaskExecutor, then groups are reloaded.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                clearUnreadSysMsg();
            }
        }, 0);
        requestGroupList(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() unregisters MessageListener only if start() ran; removing the handler callbacks
        // cancels any pending periodicRefreshTask so it cannot fire after the activity is
        // destroyed.
        if (tabController != null) {
            tabController.stop();
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at construction time.
     */
    long lastBackPressTime = System.currentTimeMillis();

    /**
     * Double-press to exit: a back press more than 1500 ms after the recorded one only shows the
     * hint and consumes the event. A second press within 1500 ms (e.g. 800 ms later) cancels
     * alarms, stops notification music, tells music clients to shut down and finishes every
     * activity, then falls through to the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                lastBackPressTime = System.currentTimeMillis();
                toast("再按一次返回即可退出");
                return true;
            } else {
                CoreManager.notifyClients(IAlarmClient.class, "notifyCancelAlarm");
                CoreManager.getCore(Notify2MusicService.class).stopMusic();
                CoreManager.notifyClients(INotify2MusicClient.class, "onNotifyDestoryService");
                GroupUtilApplication.finishAllActivities();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback for the resource route in handleIntent. On success it opens the resolved resource
     * in this activity, printing and swallowing any exception thrown while opening it; on failure
     * it shows a playback-failed toast.
     */
    GetResourceInfoClient resourceInfoCallback = new GetResourceInfoClient() {
        @Override
        public void requestGetResourceInfoSuc(int callbackTag, LogicResource logicResource) {
            try {
                ResourceOpener.openLogicResource((BaseActivity) activity, logicResource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestGetResourceInfoFail(int callbackTag, int errorNo, String errorMsg) {
            toast("播放失败");
        }
    };

    private void initLayout() {
        layoutInflater = LayoutInflater.from(this);
        initTabs();
    }

    private void initTabs() {
        tabContainer = (TabContainer) findViewById(R.id.tab_container);
        contentContainer = (RelativeLayout) findViewById(R.id.container_fragment_content);

        // Must run before setCurrentTab and the controller so that both start on the stored tab.
        loadSelectedTab();

        // Set before the listener is attached, so this initial selection does not pass through
        // onTabChanged; the controller shows the matching fragment itself in its constructor.
        tabContainer.setCurrentTab(selectedTab);
        tabContainer.setOnTabChangeListener(new TabContainer.OnTabChangeListener() {
            @Override
            public void onTabChanged(int tabIndex, int from) {
                // A tap on a different tab switches fragments and then notifies the newly shown
                // fragment; a tap on the current tab (tabIndex == from) goes to onTabReselected
                // instead.
                if (tabIndex != from) {
                    tabController.showTab(tabIndex);
                    tabController.onTabSelected(tabIndex);
                } else {
                    tabController.onTabReselected(tabIndex);
                }
            }

            @Override
            public void onTabDoubleClick(int tabIndex) {
                tabController.onTabDoubleTap(tabIndex);
            }

        });

        // Created after the listener is installed; the listener only dereferences tabController
        // when a tab event arrives.
        tabController = new MainTabController(selectedTab);
        tabController.start();
    }

    // Reads the stored tab to select for the current account, then resets it to 0
    private void loadSelectedTab() {
        // Both the read and the reset are keyed by the current account uid, so each account keeps
        // its own pending tab.
        selectedTab = UserPrefs.getSelectTabId(GroupUtilApplication.instance, CoreManager.getCore(AccountStore.class).getAccountUid());
        UserPrefs.setSelectTabId(GroupUtilApplication.instance, CoreManager.getCore(AccountStore.class).getAccountUid(), 0);
        Logger2.info("MainActivity", "FIRSH_SELECT_TAB_ID:%d", selectedTab);
    }

    private void selectTabFromIntent(Intent intent) {
        loadSelectedTab();

        // Values outside 0 to 3 match no case and leave the tab bar unchanged.
        switch (selectedTab) {
            case 0:
                selectMessageTab();
                break;
            case 1:
                selectDiscoveryTab();
                break;
            case 2:
                selectDynamicTab();
                break;
            case 3:
                selectMineTab();
                break;
        }
    }

    private void selectMessageTab() {
        tabContainer.selectTab(0);
    }

    private void selectDiscoveryTab() {
        tabContainer.selectTab(1);
    }

    private void selectDynamicTab() {
        tabContainer.selectTab(2);
    }

    private void selectMineTab() {
        tabContainer.selectTab(3);
    }

    /**
     * Handles two sources. A data string that starts with grouputil and is longer than that
     * 9-character prefix is parsed as a route; otherwise a NotificationInfo parcelable extra, if
     * present, goes to handleNotification.
     */
    private void handleIntent(Intent intent, boolean isCreate) {
        Logger2.error("MainActivity", "action:%s;Scheme:%s;dataString:%s",
                intent.getAction() == null ? "null" : intent.getAction(),
                intent.getScheme() == null ? "null" : intent.getScheme(),
                intent.getDataString() == null ? "null" : intent.getDataString());

        String dataString = intent.getDataString();
        if (!StringUtils.isEmpty(dataString) && dataString.startsWith("grouputil") && dataString.length() > 9) {
            String routeString = dataString.substring(dataString.indexOf(":") + 3, dataString.length());
            Logger2.error("TAG", "replace : %s", dataString);
            try {
            String[] segments = routeString.split("/");
            String api = segments[0];
            if ("room".equals(api)) {// 入房间：/room/{roomId}
                // Room entry is skipped when checkNetToast reports no network.
                if (checkNetToast()) {
                    ActivityNavigator.openGroupVideoRoom(
                            context,
                            Long.parseLong(segments[1])
                    );
                }
            } else if ("group".equals(api)) {// 查看群：/group/{groupId}
                ActivityNavigator.openGroupChat(
                        context,
                        Long.parseLong(segments[1]),
                        0, false);
            } else if ("event".equals(api)) {// web页跳转：/event/{url}
                String eventUrl = dataString.substring(dataString.indexOf(":") + 9, dataString.length());
                Logger2.error("MainActivity", "event url :%s", eventUrl);
                // 只打开应用自己的活动页（http/https，与活动页同一主机）
                Uri eventUri = Uri.parse(eventUrl);
                // A URL with no host makes getHost() return null, and equalsIgnoreCase(null) is
                // false, so such links are ignored the same way as links to other hosts.
                if (("http".equalsIgnoreCase(eventUri.getScheme()) || "https".equalsIgnoreCase(eventUri.getScheme()))
                        && Uri.parse(UriConfig.getActivityPageUrl()).getHost().equalsIgnoreCase(eventUri.getHost())) {
                    ActivityNavigator.openWebView(context, "活动", eventUrl);
                }
            } else if ("resource".equals(api)) {// 打开资源：/resource/{resourceId}
                // The result of resolving the id is reported through resourceInfoCallback.
                ResourceOpener.openResourceById(
                        this,
                        Long.valueOf(Long.parseLong(segments[1])),
                        resourceInfoCallback);
            }
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                // Malformed routes are only logged, and the user gets no feedback.
                Logger2.error("MainActivity", "invalid route :%s", dataString);
            }
        } else {
            if (intent.getParcelableExtra("NotificationInfo") != null) {
                handleNotification((NotifyActionTarget) intent.getParcelableExtra("NotificationInfo"));
            }
        }
    }

    /**
     * msgType 0 opens a video room, 1 a one-to-one IM chat and 2 a group chat, each by targetId;
     * any other type is ignored.
     */
    private void handleNotification(NotifyActionTarget targetInfo) {
        int msgType = targetInfo.getMsgType();
        long targetId = targetInfo.getTargetId();
        switch (msgType) {
            case 0:
                ActivityNavigator.openGroupVideoRoom(this, targetId);
                break;
            case 1:
                ActivityNavigator.openImChatById(this, targetId);
                break;
            case 2:
                ActivityNavigator.openGroupChat(this, targetId, 0, false);
                break;
        }
    }

    private void requestRefresh() {
        // Asks LoginAction for a business token tagged refresh, passing the current push id;
        // onGetBusiTokenSuc3 below is the ILoginClient callback that schedules the periodic repeat
        // of this request.
        CoreManager.getCore(LoginAction.class).requestBusiToken("refresh", "1", "context", CoreManager.getCore(IPushManager.class).getPushId(), 1);
    }

    private void resetGroupState() {
        GroupMemberService groupMemberService = CoreManager.getCore(GroupMemberService.class);
        // Requests group info for the current account each time a new intent arrives.
        groupMemberService.requestGroupInfoList(-1, CoreManager.getCore(AccountStore.class).getAccountUid());
    }

    private void loadFriendList() {
        // getUid comes from BaseActivity; postLoginTask calls this only when the uid is positive.
        long accountUid = getUid();
        CoreManager.getCore(FriendCoreClient.class).requestFriendList(accountUid);
    }

    private void clearUnreadSysMsg() {
        CoreManager.getCore(SystemMsgManager.class).syncSystemMessages(0L);
    }

    /**
     * Does work only while GroupUtilApplication.isAppRunning is set and a user is logged in (uid >
     * 0). It syncs and refreshes system messages, loads friends, and then clears the flag so later
     * schedules do nothing. If the uid is still 0 at the 500 ms mark, the flag stays set and a
     * later schedule can run it.
     */
    private Runnable postLoginTask = new Runnable() {
        @Override
        public void run() {
            if (getUid() > 0 && GroupUtilApplication.isAppRunning) {
                clearUnreadSysMsg();
                CoreManager.getCore(SystemMsgManager.class).refresh();
                loadFriendList();
                GroupUtilApplication.isAppRunning = false;
            }
        }
    };

    private void requestStoragePermissions() {
        // Runtime permission checks exist only from Android 6.0 (M); older versions grant storage
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            int size = permissions.size();
            // Nothing is requested when both permissions are already held; otherwise the missing
            // ones go out in a single request with request code 0.
            if (size > 0) {
                String[] perms = new String[size];
                for (int i = 0; i < size; i++) {
                    perms[i] = permissions.get(i);
                }
                this.requestPermissions(perms, 0);
            }
        }
    }

    private void checkAppUpdate() {
        // Only queries the latest version; onUpdateAvailable is the IUpdateMsgClient callback that
        // offers the download.
        UpdateModel.INSTANCE.queryLastVersionInfo();
    }

    /**
     * 在后台线程通知上传和下载模块自动登录成功
     */
    private void resumeTransfers() {
        // A new Thread is started on every onStart, outside TaskExecutor. The casts require the
        // registered upload and download cores to be UploadCoreImpl and DownloadCoreImpl; any
        // other implementation throws ClassCastException in that thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 自动重新链接的过程中，继续文件的上传下载
                ((UploadCoreImpl) CoreManager.getCore(IUploadManager.class)).onAutoLoginSuc();
                ((DownloadCoreImpl) CoreManager.getCore(DownloadCore.class)).onAutoLoginSuc();
            }
        }.start();
    }

    /**
     * force is passed straight to GroupInfoService.loadGroups; every call in this class passes
     * false.
     */
    private void requestGroupList(final boolean force) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(GroupInfoService.class).loadGroups(force);
            }
        }, 0);
    }

    private void loadRecentMessages() {
        TaskExecutor.getInstance().execute(IM_REQUEST_FRIEND_INFO_TASK);
    }

    /**
     * Static, so it holds no reference to the activity; it reads the uid when it runs and skips
     * loading recent messages when nobody is logged in (uid <= 0).
     */
    private static final Runnable IM_REQUEST_FRIEND_INFO_TASK = new Runnable() {
        @Override
        public void run() {
            Logger2.info("MainActivity", "reqPullFriendsList");
            Logger2.info("查询未读", "RecentMessageFragment notifyReceivePushMsg");
            long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
            if (uid > 0) {
                CoreManager.getCore(IMessageCore.class).loadRecentMessages(uid);
            }
        }
    };

    @CoreMethod(targetClass = IPushClient.INotifyReceivePushMsgClient.class)
    public void notifyReceivePushMsg() {

    }

    /**
     * Only logs the flag; the tab badges are set by MessageListener.
     */
    @CoreMethod(targetClass = ISystemMsgClient.class)
    public void notifyHasUnReadSysOrIm(boolean hasUnRead) {
        Logger2.info("MainActivity", "notifyHasUnReadSysOrIm : hasUnread:%b", hasUnRead);
    }

    /**
     * Created during activity construction on the main thread, so periodicRefreshTask runs there
     * and onDestroy can cancel it through this handler.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Reposts itself after each run: 86,300,000 ms is 86,300 s, 100 s short of 24 hours, so once
     * started it requests a token roughly daily until onDestroy removes it.
     */
    private Runnable periodicRefreshTask = new Runnable() {
        @Override
        public void run() {
            requestRefresh();
            refreshHandler.postDelayed(this, 86300000L);
        }
    };

    // 获取busiToken成功后，延迟启动定时刷新
    @CoreMethod(targetClass = ILoginClient.class)
    public void onGetBusiTokenSuc3(String busiToken, boolean refresh) {
        // The first periodic refresh fires 780,000 ms (13 minutes) after a successful token fetch;
        // later ones follow the interval in periodicRefreshTask.
        if (refreshHandler != null && periodicRefreshTask != null) {
            refreshHandler.postDelayed(periodicRefreshTask, 780000L);
        }
    }

    @CoreMethod(targetClass = ILogoutClient.class)
    @Override
    public void onLogoutSuc() {
        // Posted to the UI thread because it touches the tab bar. It clears the red dots on all
        // four tabs, opens the account screen, resets the offline-message request flag and
        // finishes this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabContainer.hideRedDot(0);
                tabContainer.hideRedDot(1);
                tabContainer.hideRedDot(3);
                tabContainer.hideRedDot(2);

                ActivityNavigator.openAccount(MainActivity.this);
                BasicConfig.INSTANCE.setHasReqOfflineMsg(false);
                finish();
            }
        });
    }

    @CoreMethod(targetClass = IUpdateMsgClient.class)
    public void onUpdateAvailable() {
        // An empty update note falls back to a generic download prompt; confirming starts the APK
        // download and cancelling does nothing.
        ConfirmDialog dialog = new ConfirmDialog(this);
        String updateNote = UpdateModel.INSTANCE.getUpdateNote();
        dialog.show(StringUtils.isEmpty(updateNote) ? "下载最新版本" : updateNote, "下载", "以后再说",
                new ConfirmDialog.ConfirmCallback2() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        UpdateModel.INSTANCE.downloadApk();
                    }
                });
    }

    @CoreMethod(targetClass = IUpdateMsgClient.class)
    public void onDownloadApkProgress(int progress) {
        // The notifier is created on the first progress event of a download and reused for later
        // events.
        if (downloadProgress == null) {
            downloadProgress = new ProgressNotifier(this, 1);
            downloadProgress.showNotification(R.mipmap.app_logo, R.string.app_name, R.string.file_downloading);
            downloadProgress.start();
        }
        downloadProgress.setProgress(progress);
    }

    @CoreMethod(targetClass = IUpdateMsgClient.class)
    public void onDownloadApkStatus(boolean isSuccess) {
        // Stopped and nulled on either outcome, so the next download creates a fresh notifier;
        // installation is attempted only on success.
        if (downloadProgress != null) {
            downloadProgress.stop();
            downloadProgress = null;
        }
        if (isSuccess) {
            UpdateModel.INSTANCE.installApk();
        }
    }

    /**
     * Owns one MainTabFragment per tab and the transactions that switch between them. Fragments
     * are looked up by tag first, so instances restored by the FragmentManager after recreation
     * are reused rather than duplicated; these tag strings must match the ones passed to
     * attachFragment.
     */
    private class MainTabController {

        /**
         * Guards stop() so the listener is removed only once, and only if it was added.
         */
        private boolean started = false;

        MainTabFragment messageFragment;
        MainTabFragment discoveryFragment;
        MainTabFragment dynamicFragment;
        MainTabFragment mineFragment;

        private MessageListener messageListener;

        /**
         * Resolves the four fragments, adds the first three through initFragments, then shows the
         * starting tab; the mine fragment is added the first time showTab(3) runs.
         */
        MainTabController(int selectedTab) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("messageFragment");
            if (fragment != null) {
                messageFragment = (MainTabFragment) fragment;
            } else {
                messageFragment = NewRecentMessageFragment.newInstance();
            }

            Fragment fragment2 = getSupportFragmentManager().findFragmentByTag(
                    "discFragment");
            if (fragment2 != null) {
                discoveryFragment = (MainTabFragment) fragment2;
            } else {
                discoveryFragment = DiscoveryHotFragment.newInstance();
            }

            Fragment fragment3 = getSupportFragmentManager().findFragmentByTag(
                    "dynamicFragment");
            if (fragment3 != null) {
                dynamicFragment = (MainTabFragment) fragment3;
            } else {
                dynamicFragment = DynamicTabFragment.newInstance();
            }

            Fragment fragment4 = getSupportFragmentManager().findFragmentByTag(
                    "mineFragment");
            if (fragment4 != null) {
                mineFragment = (MainTabFragment) fragment4;
            } else {
                mineFragment = MineFragment.newInstance();
            }

            messageListener = new MessageListener();

            initFragments();

            showTab(selectedTab);
        }

        void start() {
            started = true;
            CoreManager.addClient(messageListener);
        }

        void stop() {
            if (started) {
                started = false;
                CoreManager.removeClient(messageListener);
            }
        }

        /**
         * Builds one transaction that makes the chosen tab's fragment present and visible and
         * hides the other three, then reports the tab view for the current uid. An index outside 0
         * to 3 commits an empty transaction.
         */
        void showTab(int tabIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            switch (tabIndex) {
                case 0:
                    attachFragment(transaction, messageFragment, "messageFragment");

                    hideFragment(transaction, discoveryFragment);
                    hideFragment(transaction, mineFragment);
                    hideFragment(transaction, dynamicFragment);

                    ReportService.reportMessageTab(getUid());
                    break;
                case 1:
                    attachFragment(transaction, discoveryFragment, "discFragment");

                    hideFragment(transaction, messageFragment);
                    hideFragment(transaction, mineFragment);
                    hideFragment(transaction, dynamicFragment);

                    ReportService.reportDiscoveryTab(getUid());
                    break;
                case 2:
                    attachFragment(transaction, dynamicFragment, "dynamicFragment");

                    hideFragment(transaction, messageFragment);
                    hideFragment(transaction, mineFragment);
                    hideFragment(transaction, discoveryFragment);

                    ReportService.reportDynamicTab(getUid());
                    break;
                case 3:
                    attachFragment(transaction, mineFragment, "mineFragment");

                    hideFragment(transaction, messageFragment);
                    hideFragment(transaction, discoveryFragment);
                    hideFragment(transaction, dynamicFragment);

                    ReportService.reportMineTab(getUid());
                    break;
            }
            // No addToBackStack is used, so the commit returns a negative id and pending
            // transactions always run immediately; the switch is applied before showTab returns.
            // commitAllowingStateLoss lets the commit go through even after instance state has
            // been saved.
            if (transaction.commitAllowingStateLoss() < 0) {
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        /**
         * Forwards a double tap to that tab's fragment; unknown indices do nothing.
         */
        public void onTabDoubleTap(int tabIndex) {
            switch (tabIndex) {
                case 0:
                    messageFragment.onDoubleSelected();
                    break;
                case 1:
                    discoveryFragment.onDoubleSelected();
                    break;
                case 2:
                    dynamicFragment.onDoubleSelected();
                    break;
                case 3:
                    mineFragment.onDoubleSelected();
                    break;
            }
        }

        /**
         * Reached only after showTab for a real change of tab, and passes the index to the newly
         * shown fragment.
         */
        public void onTabSelected(int tabIndex) {
            switch (tabIndex) {
                case 0:
                    messageFragment.onSelected(tabIndex);
                    break;
                case 1:
                    discoveryFragment.onSelected(tabIndex);
                    break;
                case 2:
                    dynamicFragment.onSelected(tabIndex);
                    break;
                case 3:
                    mineFragment.onSelected(tabIndex);
                    break;
            }
        }

        /**
         * A tap on the tab that is already shown goes to that fragment's onSameItemClick.
         */
        public void onTabReselected(int tabIndex) {
            switch (tabIndex) {
                case 0:
                    messageFragment.onSameItemClick();
                    break;
                case 1:
                    discoveryFragment.onSameItemClick();
                    break;
                case 2:
                    dynamicFragment.onSameItemClick();
                    break;
                case 3:
                    mineFragment.onSameItemClick();
                    break;
            }
        }

        /**
         * Sent to all four fragments whether or not they are currently visible.
         */
        public void notifyNoConnection() {
            messageFragment.change2NoConnection();
            discoveryFragment.change2NoConnection();
            mineFragment.change2NoConnection();
            dynamicFragment.change2NoConnection();
        }

        public void notifyNetRestored() {
            messageFragment.noNetChangeConnect();
            discoveryFragment.noNetChangeConnect();
            mineFragment.noNetChangeConnect();
            dynamicFragment.noNetChangeConnect();
        }

        /**
         * Adds or re-attaches the first three tabs in one transaction, so their fragments exist
         * before showTab hides the ones that are not selected.
         */
        private void initFragments() {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            attachFragment(transaction, messageFragment, "messageFragment");
            attachFragment(transaction, discoveryFragment, "discFragment");
            attachFragment(transaction, dynamicFragment, "dynamicFragment");
            if (transaction.commitAllowingStateLoss() < 0) {
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        /**
         * Handles three states: a detached fragment is re-attached, one that was never added is
         * added to the content container under tag s, and one that is added but hidden is shown;
         * an added, visible fragment needs no change.
         */
        private void attachFragment(FragmentTransaction transaction, Fragment fragment,
                                    String s) {
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                transaction.add(R.id.container_fragment_content, fragment, s);
            } else if (fragment.isHidden()) {
                transaction.show(fragment);
            }
        }

        /**
         * Only added fragments are hidden, so a fragment that was never added, such as an unopened
         * mine tab, is skipped.
         */
        private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }

        /**
         * Registered with CoreManager by start(), it receives message-core callbacks for badge
         * updates and posts each change through the activity's handler instead of changing
         * tabContainer inside the callback.
         */
        class MessageListener {

            @CoreMethod(targetClass = IMessageClient.class)
            public void notifyRecentMsgSuc(List<RecentMessage> list, final int unReadCount) {
                Logger2.info("MainActivity", "notifyRecentMsgSuc unReadCount:%d", unReadCount);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        tabContainer.setUnreadCount(0, unReadCount);
                    }
                });
            }

            @CoreMethod(targetClass = IMessageClient.class)
            public void notifyDynamicMsg(final boolean hasMsg) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMsg) {
                            tabContainer.showRedDot(2);
                        } else {
                            tabContainer.hideRedDot(2);
                        }
                    }
                });
            }
        }
    }
}
