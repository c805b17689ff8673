/*
 * Base screen that every activity extends to get one shared lifecycle, status-view handling and
 * photo-picking flow. onCreate sets up the window, status bar and portrait orientation, then
 * registers the activity with CoreManager and EventRegistry; onDestroy undoes both registrations.
 * Each CoreMethod-annotated method below is a callback for group changes, forced log-off, logout
 * and network errors. setContentView(int) runs title-bar setup and then ButterKnife binding, so
 * subclasses get bound views right after inflating. Loading, reload, no-data and network-error
 * views are fragments swapped into R.id.status_layout under the tag "STATUS_TAG", which is the tag
 * hideStatus looks up. setHeaderIcon starts the gallery or camera flow, with tempFile as the
 * camera's output file.
 */
package com.alrelix.grouputil.base;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.LoadingFragment;
import com.alrelix.grouputil.common.NetworkErrorFragment;
import com.alrelix.grouputil.common.NoDataFragment;
import com.alrelix.grouputil.common.ReloadFragment;
import com.alrelix.grouputil.common.StatusLayout;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.receiver.EventRegistry;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.MainActivity;
import com.alrelix.grouputil.util.StatusBarUtil;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.dialog.PopupButton;
import com.alrelix.grouputil.widget.dialog.PopupDialog2;
import com.alrelix.grouputil.widget.image.ClipImageActivity;
import com.alrelix.grouputil_core.auth.ILogoutClient;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.myokhttp.INetworkClient;
import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.systemmsg.entity.PGrpListInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PGrpMemberInfo;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ActivityUtils;
import com.alrelix.grouputil_framework.utils.KeyboardUtils;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements EventRegistry.Listener {

    /**
     * The activity itself, assigned in onCreate; loginClickListener and the network-error runnable
     * use it.
     */
    Context context;
    /**
     * Set by onInitFinish and released in onDestroy.
     */
    Unbinder unbinder;
    private TitleBar titleBar;
    /**
     * Built when the activity is constructed, so it posts to the main looper; postToast relies on
     * this.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily by getDialogManager and released and nulled in onDestroy.
     */
    private ConfirmDialog dialogManager;
    private PopupDialog2 loginDialog;

    /**
     * 当前执行截图的方式
     */
    private int clipType = 1;
    /**
     * Camera output target. It is kept in the saved state so the path given to the camera app is
     * still known if this activity is recreated while the camera is in front.
     */
    public File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so subclasses have to call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        if (isStatusBarEnabled()) {
            setStatusBar();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registering here is what lets the CoreMethod callbacks below fire; onDestroy removes the
        // client.
        CoreManager.addClient(this);

        // Runs before anything can launch the camera, so tempFile is never null once onCreate
        // returns.
        initTempFile(savedInstanceState);

        // Subscribes to the connectivity callbacks implemented further down; onDestroy
        // unregisters.
        EventRegistry.getInstance().register(this);
    }


    /**
     * Reuses the saved path when the activity is being restored. Otherwise it builds a new name
     * under "<external storage>/image/" from the current millis (a time of 1234 gives "1234.jpg").
     * Only the directory is created here, by checkDirPath; the file itself is left for the camera
     * to write.
     */
    private void initTempFile(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one initTempFile reads, or a restored activity would lose the
        // pending camera file.
        outState.putSerializable("tempFile", tempFile);
    }

    /**
     * Does nothing when the layout has no R.id.title_bar. Immersive mode is turned off only on API
     * 19+ and only when this class colours the status bar itself.
     */
    public void initTitleBar() {
        titleBar = this.findViewById(R.id.title_bar);
        if (titleBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isStatusBarEnabled()) {
                titleBar.setImmersive(false);
            }
            titleBar.setBackgroundColor(titleBar.getCommonBackgroundColor());
            titleBar.setTitleColor(getResources().getColor(R.color.white_color));
        }

    }

    /**
     * Called by subclasses after setContentView, which has already run the no-argument version, so
     * the colours set there stay in place. The left button finishes this activity.
     */
    public void initTitleBar(String title) {
        titleBar = this.findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setLeftImageResource(R.drawable.icon_nav_back);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }

    }

    public TitleBar getTitleBar() {
        return this.titleBar;
    }

    /**
     * Subclasses return false to skip both setStatusBar in onCreate and the immersive change in
     * initTitleBar.
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * getStatusBarColor gives a resource id, which is resolved to a colour here.
     */
    protected void setStatusBar() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(getStatusBarColor()), 0);
    }

    public int getStatusBarColor() {
        return R.color.primary;
    }

    /**
     * Returns -1 when the launching intent has no "groupId" extra; getToUidExtra does the same for
     * "toUid".
     */
    protected long getGroupIdExtra() {
        return this.getIntent().getLongExtra("groupId", -1L);
    }

    protected long getToUidExtra() {
        return this.getIntent().getLongExtra("toUid", -1L);
    }

    /**
     * Only this layout-id overload is hooked: it binds the title bar and then ButterKnife, in that
     * order, after inflation. Setting content by other means skips both.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.initTitleBar();
        this.onInitFinish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Undoes what onCreate registered and frees the dialog and any pending toast, so the destroyed
     * activity is no longer reachable from the shared registries.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventRegistry.getInstance().unregister(this);

        CoreManager.removeClient(this);

        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

        if (this.dialogManager != null) {
            this.dialogManager.release();
            this.dialogManager = null;
        }

        ToastUtils.cancel();
    }

    /**
     * A single ConfirmDialog per activity is reused by notifyForceLogOff and any subclass.
     */
    public ConfirmDialog getDialogManager() {
        if (this.dialogManager == null) {
            this.dialogManager = new ConfirmDialog(this);
        }

        return this.dialogManager;
    }

    /**
     * The first visible fragment, if it is a BaseFragment, gets the key first; returning true from
     * it stops the activity's default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment topFragment = this.getTopFragment();
        if (topFragment != null && topFragment instanceof BaseFragment && ((BaseFragment) topFragment).onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The visible BaseFragment sees the result before the activity's own handling runs.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment pf = this.getTopFragment();
        if (pf != null && pf instanceof BaseFragment) {
            pf.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first visible fragment in the manager's list order, which need not be the most
     * recently added one; null when there is none.
     */
    public Fragment getTopFragment() {
        List fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            Iterator iterator = fragments.iterator();

            while (iterator.hasNext()) {
                Fragment fragment = (Fragment) iterator.next();
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }

        return null;
    }

    /**
     * The keyboard is hidden first so it does not stay over the previous screen. Any exception
     * from the default back handling is logged instead of crashing the app.
     */
    public void onBackPressed() {
        this.hideIME();

        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger2.logException(this, e);
        }

    }

    /**
     * For the home button a BaseFragment can consume the click; otherwise it acts as back. Home
     * always reports handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Fragment pf = this.getTopFragment();
                if (pf == null || !(pf instanceof BaseFragment) || !pf.onOptionsItemSelected(item)) {
                    this.onBackPressed();
                }
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * For feature id 8 with a menu whose class is MenuBuilder, it reflectively turns on icons in
     * the menu. If the method is absent or inaccessible, the failure is ignored and the menu opens
     * normally.
     */
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == 8 && menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(menu, Boolean.valueOf(true));
            } catch (Exception ignored) {
            }
        }

        return super.onMenuOpened(featureId, menu);
    }

    public void popFragment(String name) {
        // Pops by back-stack name and passes flag 1 to the fragment manager.
        this.getSupportFragmentManager().popBackStack(name, 1);
    }

    /**
     * Name of the newest back-stack entry; null when the stack is empty or that entry has no name.
     */
    public String getTopFragmentName() {
        FragmentManager fm = this.getSupportFragmentManager();
        int backEntryCount = fm.getBackStackEntryCount();
        String name = null;
        if (backEntryCount > 0) {
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(backEntryCount - 1);
            name = backEntry.getName();
        }

        return name;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void onInitFinish() {
        this.unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page resume and pause are reported in pairs with the current account uid.
        ReportService.onPageResume(this, getUid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportService.onPagePause(this, getUid());
    }

    @Override
    public void onConnectiveChange(int oldState, int newState) {
    }

    @Override
    public void wifiChange2MobileData() {
    }

    /**
     * Each network-change callback from EventRegistry can be overridden; only these two log in the
     * base class.
     */
    @Override
    public void change2NoConnection() {
        Logger2.debug("网络变化", "change2NoConnection");
        if (this.isTopActive()) {
        }
    }

    @Override
    public void noNetChangeConnect() {
        Logger2.debug("网络变化", "noNetChangeConnect");
    }

    @Override
    public void connectiveWifi() {
        if (this.isTopActive()) {
        }
    }

    @Override
    public void connectiveMobileData() {
        if (this.isTopActive()) {
        }
    }

    @Override
    public void mobileDataChange2Wifi() {
    }

    @Override
    public void wifi2NotWifi() {
    }

    @Override
    public void wifi2NoNetwork() {
    }

    @Override
    public void wifiConnected() {
    }

    /**
     * Gate for every status-view method, so no fragment transaction is started on a dead activity.
     */
    protected boolean canShowStatusView() {
        return ActivityUtils.isActivityAlive(this);
    }

    /**
     * loginDialog is never assigned in this class, so without it the login screen is opened
     * instead.
     */
    public void showLoginDialog() {
        KeyboardUtils.hideKeyboard(this);
        if (this.loginDialog == null) {
            ActivityNavigator.openLogin(this);
            return;
        }
        this.loginDialog.show();
    }

    /**
     * Uid of the signed-in account as held by AccountStore.
     */
    public long getUid() {
        return CoreManager.getCore(AccountStore.class).getAccountUid();
    }

    /**
     * Reads only the cached entry for the current uid, passing false as the second argument.
     */
    public UserInfo getUserInfo() {
        return CoreManager.getCore(UserInfoManager.class).getUserInfoCached(this.getUid(), false);
    }

    /**
     * Subclasses supply the click handler that reload, no-data and network-error fragments call;
     * the default null leaves them without one.
     */
    public View.OnClickListener getLoadListener() {
        return null;
    }

    /**
     * Handler for the inline page-error view shown by showPageError.
     */
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    /**
     * Zero margins on both sides.
     */
    public void showLoading() {
        this.showLoading(0, 0);
    }

    public void showLoading(View parentView) {
        this.showLoading(parentView, 0, 0);
    }

    /**
     * Default picture and three texts for the reload view.
     */
    public void showReload() {
        this.showReload(R.drawable.no_data, R.string.click_screen_tips1, R.string.click_screen_tips2, R.string.click_screen_reload);
    }

    public void showNoData() {
        this.showNoData(0, 0);
    }

    /**
     * Shared by showNoLogin so the "log in" button opens the login screen.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            ActivityNavigator.openLogin(BaseActivity.this.context);
        }
    };

    /**
     * Replaces the status container with a reload view whose button opens login; -1 is passed for
     * the second text. The state-loss-tolerant commit lets it run even after the state has been
     * saved.
     */
    public void showNoLogin() {
        if (this.canShowStatusView()) {
            View view = this.findViewById(R.id.status_layout);
            // A container id greater than 0 is required for replace; layouts without
            // R.id.status_layout only get a log line.
            if (view != null && view.getId() > 0) {
                ReloadFragment reloadFragment = ReloadFragment.newInstance(R.drawable.no_data, R.string.click_screen_no_login, -1, R.string.click_login);
                reloadFragment.setLoadListener(this.loginClickListener);
                this.getSupportFragmentManager().beginTransaction().replace(view.getId(), reloadFragment, "STATUS_TAG").commitAllowingStateLoss();
            } else {
                Logger2.i(this, "xuwakao, had not set layout id ");
            }

        }
    }

    public boolean isLogined() {
        return CoreManager.getCore(LoginAction.class).isLoggedIn();
    }

    /**
     * Same container and tag as the other status views, so whichever was shown last is what
     * hideStatus removes.
     */
    public void showLoading(int marginTop, int marginBottom) {
        if (this.canShowStatusView()) {
            View view = this.findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                LoadingFragment loadFragment = LoadingFragment.newInstance(marginTop, marginBottom);
                this.getSupportFragmentManager().beginTransaction().replace(view.getId(), loadFragment, "STATUS_TAG").commitAllowingStateLoss();
            } else {
                Logger2.i(this, "xuwakao, had not set layout id ");
            }

        }
    }

    public void showLoading(View statsLayout, int marginTop, int marginBottom) {
    }

    public void showReload(int reloadImg, int reloadText1, int reloadText2, int reloadText3) {
        if (this.canShowStatusView()) {
            View view = this.findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                ReloadFragment reloadFragment = ReloadFragment.newInstance(reloadImg, reloadText1, reloadText2, reloadText3);
                reloadFragment.setLoadListener(this.getLoadListener());
                this.getSupportFragmentManager().beginTransaction().replace(view.getId(), reloadFragment, "STATUS_TAG").commitAllowingStateLoss();
            } else {
                Logger2.i(this, "xuwakao, had not set layout id ");
            }

        }
    }

    public void showReload(View statsLayout, int reloadImg, int reloadText1, int reloadText2, int reloadText3) {
    }

    public void showNoData(int imageId, CharSequence text) {
    }

    /**
     * Only imgId reaches the fragment, with null passed as its text; the click handler comes from
     * getLoadListener.
     */
    public void showNoData(int imgId, int textId) {
        if (this.canShowStatusView()) {
            View view = this.findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                NoDataFragment noData = NoDataFragment.newInstance(imgId, null);
                noData.setLoadListener(this.getLoadListener());
                this.getSupportFragmentManager().beginTransaction().replace(view.getId(), noData, "STATUS_TAG").commitAllowingStateLoss();
            } else {
                Logger2.i(this, "xuwakao, had not set layout id ");
            }

        }
    }

    public void showNoData(View statsLayout, int imgId, CharSequence text) {
    }

    public void showNoData(View statsLayout, int imgId, int textId) {
    }

    /**
     * Retrying goes through the same getLoadListener handler as reload.
     */
    public void showNetworkErr() {
        if (this.canShowStatusView()) {
            View view = this.findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                NetworkErrorFragment networkError = new NetworkErrorFragment();
                networkError.setLoadListener(this.getLoadListener());
                this.getSupportFragmentManager().beginTransaction().replace(view.getId(), networkError, "STATUS_TAG").commitAllowingStateLoss();
            } else {
                Logger2.i(this, "xuwakao, had not set layout id ");
            }

        }
    }

    /**
     * Does nothing when no fragment carries the status tag.
     */
    public void hideStatus() {
        Fragment statusFragment = this.getSupportFragmentManager().findFragmentByTag("STATUS_TAG");
        if (statusFragment != null) {
            this.getSupportFragmentManager().beginTransaction().remove(statusFragment).commitAllowingStateLoss();
        }

    }

    /**
     * R.id.loading_more must sit directly inside a StatusLayout, because its parent is cast
     * without a check.
     */
    public void showPageError(int resId) {
        if (this.canShowStatusView()) {
            View loadMoreView = this.findViewById(R.id.loading_more);
            if (loadMoreView == null) {
                Logger2.i(this, "xuwakao, showReload more is NULL");
            } else {
                StatusLayout statusLayout = (StatusLayout) loadMoreView.getParent();
                statusLayout.showError(resId, this.getLoadMoreListener());
            }

        }
    }

    public void showPageError(View statsLayout, int resId) {
    }

    /**
     * Same layout rule as showPageError: the parent of R.id.loading_more is cast to StatusLayout.
     */
    public void showPageLoading() {
        if (this.canShowStatusView()) {
            View loadMoreView = this.findViewById(R.id.loading_more);
            if (loadMoreView == null) {
                Logger2.i(this, "xuwakao, showReload more is NULL");
            } else {
                StatusLayout statusLayout = (StatusLayout) loadMoreView.getParent();
                statusLayout.showLoading();
            }

        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(this);
    }

    /**
     * Returns the availability and shows a toast only when the network is down.
     */
    public boolean checkNetToast() {
        boolean isNetworkAvailable = this.isNetworkAvailable();
        if (!isNetworkAvailable) {
            ToastUtils.show(this, R.string.str_network_not_capable);
        }

        return isNetworkAvailable;
    }

    /**
     * Nothing happens when no view has focus.
     */
    public void hideIME() {
        View view = this.getCurrentFocus();
        if (view != null) {
            this.hideIME(view);
        }
    }

    public void hideIME(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Falls back to the focused view when null is passed and gives up if there is none; flag 2 is
     * handed to showSoftInput.
     */
    public void showIME(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null) {
            view = this.getCurrentFocus();
            if (view == null) {
                return;
            }
        }

        imm.showSoftInput(view, 2);
    }

    /**
     * True only when this activity is topmost and none of its fragments is added. For example, a
     * topmost activity holding one added fragment gives false, and any activity that is not
     * topmost also gives false.
     */
    public boolean isTopActive() {
        boolean isActive = true;
        if (this.isTopActivity()) {
            List fragments = this.getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() != 0) {
                int n = fragments.size();

                for (int i = 0; i < n; ++i) {
                    if (fragments.get(i) != null && ((Fragment) fragments.get(i)).isAdded()) {
                        isActive = false;
                        break;
                    }
                }
            }
        } else {
            isActive = false;
        }
        return isActive;
    }

    public boolean isTopActivity() {
        return ActivityUtils.isActivityTopmost(this);
    }

    public boolean isForeground() {
        return GroupUtilApplication.isAppForeground();
    }

    public void toast(int resId) {
        this.toast(resId, 0);
    }

    public void toast(String msg) {
        this.toast(msg, 0);
    }

    /**
     * Posting through the main-looper handler lets code running on other threads show a toast.
     */
    public void postToast(final String msg) {
        this.getHandler().post(new Runnable() {
            public void run() {
                BaseActivity.this.toast(msg, 0);
            }
        });
    }

    /**
     * The single-argument overloads pass 0 as the duration.
     */
    public void toast(int resId, int duration) {
        ToastUtils.show(this, resId, duration);
    }

    public void toast(String msg, int duration) {
        ToastUtils.show(this, msg, duration);
    }

    /**
     * Android中修改状态栏颜色
     */
    public void configStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //去掉透明状态栏,否则颜色不生效
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.primary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Below API 21 there is no setStatusBarColor, so this tint manager colours the status
            // and navigation bars after they are made translucent.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //使用系统栏着色
            tintManager.setNavigationBarTintEnabled(true);
            //状态栏 直接设置颜色 R.color.*
            tintManager.setStatusBarTintResource(R.color.primary);
        }
    }

    /**
     * Toasts when a member joins or leaves a group. The cached nickname is used when available,
     * otherwise the raw uid: uid 42 joining group 7 with nothing cached gives "42 加入了7群". Any
     * other op shows nothing.
     */
    @CoreMethod(targetClass = ISystemMsgClient.class)
    public void PGrpMemberInfo(PGrpMemberInfo info) {
        UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(info.getUid(), false);
        if (userInfo == null) {
            if (info.getOp() == PGrpMemberInfo.OP_JOIN) {
                toast(String.valueOf(info.getUid()).concat(" 加入了").concat(String.valueOf(info.getGid())).concat("群"));

            } else if (info.getOp() == PGrpMemberInfo.OP_EXIT) {
                toast(String.valueOf(info.getUid()).concat(" 退出了").concat(String.valueOf(info.getGid())).concat("群"));
            }
        } else {
            if (info.getOp() == PGrpMemberInfo.OP_JOIN) {
                toast(userInfo.getNick().concat(" 加入了").concat(String.valueOf(info.getGid())).concat("群"));

            } else if (info.getOp() == PGrpMemberInfo.OP_EXIT) {
                toast(userInfo.getNick().concat(" 退出了").concat(String.valueOf(info.getGid())).concat("群"));
            }
        }

    }

    /**
     * Toasts when the current user joins or leaves a group; other op values are ignored.
     */
    @CoreMethod(targetClass = IPushClient.IGrpListChangeClient.class)
    public void grpListChange(PGrpListInfo info) {
        if (info.getOp() == PGrpListInfo.OP_JOIN) {
            toast("您已经加入" + info.getGid() + "群");


        } else if (info.getOp() == PGrpListInfo.OP_EXIT) {
            toast("您成功退出" + info.getGid() + "群");

        }
    }

    /**
     * 登录状态2：异地登录
     */
    @CoreMethod(targetClass = IPushClient.INotifyForceLogOffClient.class)
    public void notifyForceLogOff(String time) {
        // Music is stopped before the dialog appears. Both buttons then log out and close the
        // dialog, so the user cannot stay signed in from here.
        CoreManager.getCore(Notify2MusicService.class).stopMusic();
        this.getDialogManager().show("提示",
                "你的账号于" + time + "在另一台手机登录。如非本人操作，则密码可能泄露，建议修改密码。", "重新登录",
                0, "退出", 0, false, new ConfirmDialog.ConfirmCallback2() {
                    @Override
                    public void onConfirm() {
                        CoreManager.getCore(LoginAction.class).logout();
                        BaseActivity.this.getDialogManager().dismiss();
                    }

                    @Override
                    public void onCancel() {
                        CoreManager.getCore(LoginAction.class).logout();
                        BaseActivity.this.getDialogManager().dismiss();
                    }
                });
    }

    /**
     * 登录退出成功
     */
    @CoreMethod(targetClass = ILogoutClient.class)
    public void onLogoutSuc() {
        // MainActivity is finished by its simple name before the account screen opens.
        GroupUtilApplication.finishActivity(MainActivity.class.getSimpleName());
        ActivityNavigator.openAccount(this);
    }

    /**
     * 网络错误广播
     */
    @CoreMethod(targetClass = INetworkClient.class)
    public void notifyNetworkClient() {

        // The toast is moved to the UI thread whichever thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, R.string.network_error);
            }
        });

    }

    /**
     * Like checkNetToast, but with the network_error message.
     */
    public boolean checkStatus() {
        boolean check = true;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_error);
            check = false;
        }

        return check;
    }

    //弹频窗
    public void setHeaderIcon(final Context context) {
        ConfirmDialog dialog = new ConfirmDialog((BaseActivity) context);
        List<PopupButton> list = new ArrayList<>(2);
        PopupButton button1 = new PopupButton("相册", new PopupButton.ClickListener() {
            @Override
            public void onClick() {
                boolean readStorage =
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED;
                boolean camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED;
                // The gallery path also checks the camera permission. Missing storage only asks
                // with code 103, missing camera only with 105, and missing both with 106.
                if (!readStorage && camera) {
                    ActivityCompat.requestPermissions(((BaseActivity) context), new String[]{Manifest.permission
                            .READ_EXTERNAL_STORAGE}, 103);
                    return;
                } else if (readStorage && !camera) {
                    ActivityCompat.requestPermissions(((BaseActivity) context), new String[]{Manifest.permission
                            .CAMERA}, 105);
                    return;
                } else if (!readStorage && !camera) {
                    ActivityCompat.requestPermissions(((BaseActivity) context), new String[]{Manifest.permission
                            .READ_EXTERNAL_STORAGE, Manifest.permission
                            .CAMERA}, 106);
                    return;
                } else if (readStorage && camera) {
                    openGallery();
                }
            }
        });

        PopupButton button2 = new PopupButton("拍照", new PopupButton.ClickListener() {
            @Override
            public void onClick() {
                boolean writeStorage =
                        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED;
                boolean camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED;
                // Camera path: missing write-storage only asks with code 104, missing camera only
                // with 105, and missing both with 107.
                if (!writeStorage && camera) {
                    ActivityCompat.requestPermissions(((BaseActivity) context), new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, 104);
                    return;
                } else if (writeStorage && !camera) {
                    ActivityCompat.requestPermissions(((BaseActivity) context), new String[]{Manifest.permission
                            .CAMERA}, 105);
                    return;
                } else if (!writeStorage && !camera) {
                    ActivityCompat.requestPermissions(((BaseActivity) context), new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE, Manifest.permission
                            .CAMERA}, 107);
                    return;
                } else if (writeStorage && camera) {
                    openCamera();
                }
            }
        });

        list.add(button1);
        list.add(button2);
        dialog.showList(list, "取消");
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Picks from the external image store through a chooser; the picked URI arrives with
        // request code 101.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared for this package in the manifest, or
        // getUriForFile throws.
        String packageAuthorities = getPackageName() + ".fileprovider";
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 通过FileProvider创建一个content类型的Uri
            Uri uriForFile = FileProvider.getUriForFile(BaseActivity.this, packageAuthorities, tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // The photo is written to tempFile; the result arrives with request code 100 and carries
        // no image data of its own.
        startActivityForResult(intent, 100);
    }

    /**
     * 开始裁剪图片
     *
     * @param uri 图片的uri
     */
    public void gotoClipActivity(Uri uri) {
        // A null URI, such as from a cancelled pick, is ignored.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        // clipType stays 1 in this class and is passed to the crop screen as "type".
        intent.putExtra("type", clipType);

        intent.setData(uri);
        startActivityForResult(intent, 102);
    }

    /**
     * 从Uri获取图片路径
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DATA
            }, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index =
                            cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whenever the query returned one, including when it had no
                // rows.
                cursor.close();
            }
        }
        return data;
    }



    /**
     * An empty path gives "" without touching the disk. Otherwise the directories are created when
     * absent, and the same path is returned for chaining.
     */
    public String checkDirPath(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Sorts by pinyin with "#" always last: comparing "#" with "B" gives 1, so "#" goes after "B".
     * Both pinyin values must be non-null.
     */
    public static final Comparator<Result> resultComparator = new Comparator<Result>() {
        @Override
        public int compare(Result o1, Result o2) {
            return compareResults(o1, o2);
        }

        private int compareResults(Result o1, Result o2) {
            // A null on either side counts as equal.
            if (o1 == null || o2 == null) {
                return 0;
            }

            // "#" is handled only when the two values differ; equal values fall through to
            // compareTo and give 0.
            if (!o1.getPinyin().equals(o2.getPinyin())) {
                if (o1.getPinyin().equals("#")) {
                    return 1;
                } else if (o2.getPinyin().equals("#")) {
                    return -1;
                }
            }
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    };

}
