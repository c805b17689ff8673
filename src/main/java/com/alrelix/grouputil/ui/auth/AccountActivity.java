/*
 * Entry screen for authentication: account login and registration are handed off to other screens,
 * while third-party sign-in is driven here through chained callbacks. A third-party success saves
 * the session and uid and requests a business token. onGetBusiTokenSuc2 then binds the push id,
 * and onBindPushIdSuc either fetches, saves and reloads the third-party profile, or reloads user
 * info directly. onGetUserInfoSuc routes to the recommendation or main screen, resets the
 * per-login fields and finishes. Every callback that receives a request code acts only when it
 * matches the static requestCode, and loginType, thirdPartyInfo and needRecommend carry state
 * between the steps.
 */
package com.alrelix.grouputil.ui.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.service.report.GeoRegIntentService;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.guide.RecommendActivity;
import com.alrelix.grouputil.util.StatusBarUtil;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.auth.ILoginClient2;
import com.alrelix.grouputil_core.auth.IThirdPartyUserClient2;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.auth.ProfileEditor;
import com.alrelix.grouputil_core.auth.ResultHandler;
import com.alrelix.grouputil_core.auth.bean.QQUserInfo;
import com.alrelix.grouputil_core.auth.bean.WeChatRefreshTokenInfo;
import com.alrelix.grouputil_core.auth.bean.WeChatUserInfo;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.sharesdk.ShareSdk;

/**
 * 认证模块入口
 */
public class AccountActivity extends BaseActivity implements ILoginClient2, IThirdPartyUserClient2{

    /**
     * Request code passed with third-party login and profile calls; callbacks carrying any other
     * code are ignored. It is static and mutable, so all instances share one value.
     */
    public static int requestCode = 1005;

    Activity activity;
    private LoadingDialog loadingDialog;
    /**
     * Set to 12 by onQQLoginSuc and to 22 by onWeChatLoginSuc; onBindPushIdSuc chooses which
     * profile fetch to make from it, and onGetUserInfoSuc resets it to null.
     */
    private  Integer loginType;
    private LoginAction authService = CoreManager.getCore(LoginAction.class);

    // 登录参数缓存
    private String pendingKey = null;
    /**
     * onGetUserInfoSuc writes this pair as the auto-login credentials, then sets both to null so
     * they do not carry into a later login.
     */
    private String pendingValue = null;

    //两次按返回键退出应用
    long lastBackPressTime = System.currentTimeMillis();

    /**
     * True from a third-party login success until onGetUserInfoSuc; it decides whether user-info
     * success may go to the recommendation screen or save credentials.
     */
    private boolean loggingInByThirdParty = false;

    private IPushManager pushManager = CoreManager.getCore(IPushManager.class);
    private AccountStore tokenStore = CoreManager.getCore(AccountStore.class);
    private ResultHandler wechatAuthService = CoreManager.getCore(ResultHandler.class);
    /**
     * Kept for its access token and open id, which onBindPushIdSuc needs for the profile fetch.
     */
    private SnsLoginResult thirdPartyInfo;
    /**
     * Taken from onGetBusiTokenSuc2. When true, the third-party profile is fetched and saved
     * before user info is loaded, and the user lands on RecommendActivity instead of the main
     * screen.
     */
    private boolean needRecommend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, 0, null);
        // Fine and coarse location are requested separately, each only if it is not yet granted,
        // with request codes 20005 and 20006.
        requestLocationPermissions();
    }

    private void requestLocationPermissions() {
        requestFineLocationPermission();
        requestCoarseLocationPermission();
    }

    private void requestFineLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    20005);
        }
    }

    private void requestCoarseLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    20006);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Hides the loading dialog before teardown so it is not left showing over a finishing
        // activity.
        dismissLoginProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press, or one more than 1500 ms after the previous one, only records the time
        // and shows a hint. Because lastBackPressTime starts at creation, a press within 1.5 s of
        // opening goes straight to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //1.5秒内再按一次返回则退出应用
            if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                lastBackPressTime = System.currentTimeMillis();
                toast("再按一次返回即可退出");
                return true;
            }else {
                // The second press within the window calls finishAllActivities and then still
                // falls through to the default back handling below.
                GroupUtilApplication.finishAllActivities();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击登录、注册按钮
     */
    @OnClick({R.id.btn_auth_main_login, R.id.btn_auth_main_register})
    public void clickViews(View v) {
        switch (v.getId()) {
            case R.id.btn_auth_main_login:

                this.startActivity(new Intent(this, LoginActivity.class));
                // This screen is finished on either choice, so backing out of login or
                // registration does not return here.
                finish();
                break;
            case R.id.btn_auth_main_register:

                this.startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
        }
    }

    /**
     * 点击第三方账号按钮进行登录
     */
    @OnClick({R.id.wechat_account, R.id.qq_account})
    public void clickThird(View v) {
        switch (v.getId()) {
            case R.id.wechat_account:
                Logger2.info("accout_activity", "before wechat_account_login ");
                // Both providers are called with the shared requestCode, which the later callbacks
                // check.
                authService.weChatLogin("TYPE_THIRD_ACCOUNT", requestCode, this);
                break;
            case R.id.qq_account:
                Logger2.info("accout_activity", "before qq_account_login ");
                authService.qqLogin("TYPE_THIRD_ACCOUNT", requestCode, this);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode here is the parameter, which shadows the static field. Codes 20005 and 20006
        // are ignored, and any other result goes to ShareSdk for QQ callback handling.
        switch (requestCode) {
            case 20005:
                break;
            case 20006:
                break;
            default:
                ShareSdk.INSTANCE.handleQQCallback(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onLoginSuc(GrantResult result) {
        // Account-login path: the uid is stored first, then a business token is requested with the
        // account type rather than the third-party one.
        tokenStore.setAccountUid(result.getUid());

        authService.requestBusiToken("TYPE_ACCOUNT", "1", "context", CoreManager.getCore(IPushManager.class).getPushId(), Integer.valueOf(2));

    }

    @Override
    public void onLoginFail(int code, String msg) {
        // A null message becomes empty so the toast has text; code -10084 shows a fixed
        // network-unavailable message instead.
        if (msg == null) {
            msg = "";
        }

        if (loadingDialog != null) {
            if (loadingDialog.isLoadingShowing()) {
                loadingDialog.hideLoading();
            }
        }

        if (-10084 == code) {
            ToastUtils.show(this, "网络不可用，请查看网络设置");
        } else {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    public void onGetSmsSuc() {
    }

    @Override
    public void onGetSmsFail(String msg) {

    }

    @Override
    public void onCheckSmsSuc() {

    }

    @Override
    public void onCheckSmsFail(String msg) {

    }

    @Override
    public void onUpdatePwdSuc() {

    }

    @Override
    public void onUpdatePwdFail(String msg) {

    }

    @Override
    public void onGetBusiTokenSuc(String busiToken) {
    }

    @Override
    public void onGetBusiTokenFail(String resultCode) {
    }

    @Override
    public void onGetBusiTokenError(String msg) {
    }

    @Override
    public void onQQLoginSuc(SnsLoginResult info) {
        // Marks the flow as QQ (12) before saving anything, so that onBindPushIdSuc later picks
        // the QQ profile fetch.
        loginType = 12;
        loggingInByThirdParty = true;
        showLoginProgress();

        //登录返回关键数据记录
        if (info != null) {
            // Session, ticket and key are saved and the uid is set before the token request, and
            // onGetBusiTokenSuc2 reads that uid back through getAccountUid.
            tokenStore.saveLoginInfo(getApplicationContext(), info.getSession(), info.getSessionTicket(), info.getSessionKey());
            tokenStore.setAccountUid(info.getUid());
            thirdPartyInfo = info;
            authService.requestBusiToken("TYPE_THIRD_ACCOUNT", "1", "context", CoreManager.getCore(IPushManager.class).getPushId(), Integer.valueOf(2));

            //获取地域
            startService(new Intent(this, GeoRegIntentService.class));

        }
    }

    @Override
    public void onQQLoginFail(int code, String msg) {
        dismissLoginProgress();
        ToastUtils.show(this, "qq登录失败:".concat(msg).concat("(").concat(String.valueOf(code)).concat(")"));
    }

    @Override
    public void onGetUserInfoSuc(UserInfo info) {
        // 统计
        ReportService.setUserId(this, getUid());
        // Three outcomes: third-party with needRecommend goes to RecommendActivity; third-party
        // without it saves the auto-login pair and opens the main screen; any other login opens
        // the main screen directly.
        if (loggingInByThirdParty) {

            if (needRecommend) {
                ActivityNavigator.startIntent(this, new Intent(this, RecommendActivity.class));
            } else {
                //保存凭证
                tokenStore.saveAutoLoginAccount(info.getUid(), pendingKey);
                tokenStore.saveAutoLoginPwd(info.getUid(), pendingValue);
                pendingKey = null;
                pendingValue = null;
                ActivityNavigator.openMain(this);
            }

        } else {
            ActivityNavigator.openMain(this);
        }

        // Per-login state is reset before finishing so that a later login starts clean.
        loggingInByThirdParty = false;
        needRecommend = false;
        loginType = null;
        thirdPartyInfo = null;

        dismissLoginProgress();
        finish();
    }

    @Override
    public void onGetUserInfoFail(String msg) {
        dismissLoginProgress();
        ToastUtils.show(this, "登录失败，获取用户信息失败");
    }

    @Override
    public void onGetUserInfoError(String msg) {
        dismissLoginProgress();

        ToastUtils.show(this, "登录失败，获取用户信息出错");
    }

    @Override
    public void onWeChatLoginSuc(int reqCode, SnsLoginResult info) {
        // Unlike the QQ success, this checks reqCode against the static requestCode; 22 marks the
        // WeChat flow for onBindPushIdSuc.
        if (requestCode == reqCode) {
            Logger2.info(this, "onWeChatLoginSuc" + " -- 微信登录成功");

            loginType = 22;
            loggingInByThirdParty = true;
            showLoginProgress();

            //登录返回关键数据记录
            if (info != null) {
                // Unlike the QQ path, this also stores the refresh token from the result.
                tokenStore.saveLoginInfo(getApplicationContext(), info.getSession(), info.getSessionTicket(), info.getSessionKey());
                tokenStore.setAccountUid(info.getUid());
                // save refresh token
                tokenStore.setWechatRefreshToken(info.getRefreshToken());
                thirdPartyInfo = info;
                authService.requestBusiToken("TYPE_THIRD_ACCOUNT", "1", "context", CoreManager.getCore(IPushManager.class).getPushId(), Integer.valueOf(2));
                //获取地域
                startService(new Intent(this, GeoRegIntentService.class));
            }

        }
    }

    @Override
    public void onWechatLoginFail(int reqCode, int errCode, String msg) {
        if (requestCode == reqCode) {
            dismissLoginProgress();
            ToastUtils.show(this, "微信登录失败:".concat(msg).concat("(").concat(String.valueOf(errCode)).concat(")"));

        }
    }

    @Override
    public void onGetBusiTokenSuc2(String busiToken, boolean needRecommendUser) {
        // Stored first because onBindPushIdSuc branches on it.
        this.needRecommend = needRecommendUser;

        tokenStore.setBusiToken(busiToken);
        Logger2.error(this, "get busitoken:" + tokenStore.getBusiToken());
        Long uid = tokenStore.getAccountUid();
        String pushId = pushManager.getPushId();
        Logger2.error(this, "uid,pushId bind:" + uid + "," + pushId);
        // Removes the broadcast topic alias, then binds the push id to the uid stored at login.
        pushManager.removePushAlias("topic:allbroadcast");
        pushManager.bindPushId("TYPE_THIRD_ACCOUNT", uid, pushId);
    }

    @Override
    public void onGetBusiTokenSuc3(String busiToken, boolean needRecommendUser) {
    }

    /** 弹出“正在登录”对话框*/
    private void showLoginProgress() {
        // The dialog is created once with this activity and reused on later shows.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, "正在登录...", 3000);
        }
        loadingDialog.showLoading();
    }

    /** 关闭“正在登录”对话框*/
    private void dismissLoginProgress() {
        if (loadingDialog != null) {
            if (loadingDialog.isLoadingShowing()) {
                loadingDialog.hideLoading();
            }
        }
    }

    @Override
    public void onGetQQUserInfoSuc(int reqCode, QQUserInfo info) {
        if (requestCode == reqCode) {
            //更新用户资料
            String nickname = "";
            String iconUrl = "";
            String gender = "";

            //记录QQ昵称、头像
            if (info != null) {
                //昵称
                if (StringUtils2.isNotEmpty(info.getNickname())) {
                    nickname = info.getNickname();
                }
                //头像
                if (StringUtils2.isNotEmpty(info.getFigureurl_qq_2())) {
                    iconUrl = info.getFigureurl_qq_2();
                }
                //性别
                if (StringUtils2.isNotEmpty(info.getGender())){
                    // Gender text 男 maps to m and 女 to f; any other value leaves it empty. Profile
                    // fields not supplied here are sent as empty strings.
                    if ("男".equals(info.getGender())) {
                        gender = "m";
                    } else if ("女".equals(info.getGender())) {
                        gender = "f";
                    }
                }
                CoreManager.getCore(ProfileEditor.class).saveUserProfile(this, "TYPE_THIRD_ACCOUNT", "", nickname, iconUrl, "",
                        gender, "", "");
            } else {
               ToastUtils.show(this, "请重新登录，获取qq昵称头像信息失败");
            }
        }
    }

    @Override
    public void onGetQQUserInfoFail(int reqCode, QQUserInfo info) {
        if (requestCode == reqCode) {
            // Falls back to a fixed message when the result carries none.
            ToastUtils.show(this, info.getMsg() == null ? "qq登录失败，获取用户昵称头像等信息失败" : info.getMsg());

        }
    }

    @Override
    public void onGetQQUserInfoError(int reqCode, int errCode, String msg) {
        if (requestCode == reqCode) {
            ToastUtils.show(this, msg);

        }
    }

    /**
     * Reloads user info for the uid stored at login, which continues the third-party chain after a
     * profile save.
     */
    @Override
    public void onUpdateProfileSuc() {
        //刷新用户资料
        CoreManager.getCore(UserInfoManager.class).requestUserInfo("TYPE_ACCOUNT", tokenStore.getAccountUid());

    }

    @Override
    public void onUpdateProfileFail(int code, String msg) {
        ToastUtils.show(this, "更新用户信息失败:" + msg);
    }

    @Override
    public void onUpdateProfileError(String msg) {
        ToastUtils.show(this, "更新用户信息出错:" + msg);
    }

    @Override
    public void onGetWeChatUserInfoSuc(int reqCode, WeChatUserInfo info) {
        if (requestCode == reqCode) {
            //更新用户资料
            String nickname = "";
            String iconUrl = "";
            String gender = "";

            //记录微信昵称、头像
            if (info != null) {
                //昵称
                if (StringUtils2.isNotEmpty(info.getNickname())) {
                    nickname = info.getNickname();
                }
                //头像
                if (StringUtils2.isNotEmpty(info.getHeadimgurl())) {
                    iconUrl = info.getHeadimgurl();
                }
                //性别
                if (info.getSex() == 1) {
                    // Sex 1 maps to m and 2 to f; 0 or any other value leaves gender empty.
                    gender = "m";
                } else if (info.getSex() == 2) {
                    gender = "f";
                }
                CoreManager.getCore(ProfileEditor.class).saveUserProfile(this, "TYPE_THIRD_ACCOUNT", "", nickname, iconUrl, "",
                        gender, "", "");
            } else {
                ToastUtils.show(this, "请重新登录，获取微信昵称头像信息失败");
            }
        }

    }

    @Override
    public void onGetWeChatUserInfoFail(int reqCode, WeChatUserInfo info) {
        if (requestCode == reqCode) {
            ToastUtils.show(this, info.getErrmsg() == null ? "微信登录失败，获取用户昵称头像等信息失败" : info.getErrmsg());
        }
    }

    @Override
    public void onGetWeChatUserInfoFailForAccessTokenNotEffective(int reqCode) {
        //code换取token时，token不有效，重新取
        if (requestCode == reqCode) {
            // Recovers by refreshing the token; onWeChatRefreshTokenSuc then repeats the profile
            // request with the new access token.
            wechatAuthService.refreshWeChatToken(reqCode, 31);
        }
    }

    @Override
    public void onGetWeChatUserInfoError(int reqCode, int errCode, String msg) {
        if (requestCode == reqCode) {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    public void onWeChatRefreshTokenSuc(int reqCode, WeChatRefreshTokenInfo info) {
        // Needs a non-null result; the newest refresh token is kept before the profile request is
        // retried with flow type 22.
        if (requestCode == reqCode && info != null) {
            //保持最新的refresh_token
            tokenStore.setWechatRefreshToken(info.getRefresh_token());
            //微信登录、取token成功
            wechatAuthService.getWeChatUserInfo(reqCode, 22, info.getAccess_token(), info.getOpenid());
        }
    }

    @Override
    public void onWeChatRefreshTokenFail(int reqCode, WeChatRefreshTokenInfo info) {
        if (requestCode == reqCode) {
            ToastUtils.show(this, "刷新微信票据失败:" + info.getErrmsg());
        }
    }

    @Override
    public void onWeChatRefreshTokenError(int reqCode, int errCode, String msg) {
        if (requestCode == reqCode) {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    public void onBindPushIdSuc() {
        //更新用户信息
        if (needRecommend) {
            // The third-party profile is fetched only in the recommendation case, with loginType
            // picking QQ (12) or WeChat (22) and thirdPartyInfo supplying the token and open id;
            // otherwise user info is requested straight away.
            if (loginType == 12) {
                if (thirdPartyInfo != null) {
                    wechatAuthService.getQQUserInfo(requestCode, 12, thirdPartyInfo.getAccessToken(), thirdPartyInfo.getOpenId());
                } else {
                    ToastUtils.show(this, "qq登录失败，获取用户信息出错");
                }
            } else if (loginType == 22) {
                if (thirdPartyInfo != null) {
                    wechatAuthService.getWeChatUserInfo(requestCode, 22, thirdPartyInfo.getAccessToken(), thirdPartyInfo.getOpenId());
                } else {
                    ToastUtils.show(this, "微信登录失败，获取用户信息出错");
                }
            }
        } else {
            CoreManager.getCore(UserInfoManager.class).requestUserInfo("TYPE_ACCOUNT", tokenStore.getAccountUid());

        }
    }

    @Override
    public void onBindPushIdFail(String msg) {
        // An empty message is replaced by a string resource, and the loading dialog is hidden
        // before the toast.
        msg = StringUtils2.isEmpty(msg) ? getString(R.string.bind_push_id_exception) : msg;
        dismissLoginProgress();
        ToastUtils.show(this, "bind fail:" + msg);
    }

    @Override
    public void onBindPushIdError(String msg) {
        msg = StringUtils2.isEmpty(msg) ? getString(R.string.bind_push_id_error) : msg;
        dismissLoginProgress();
        ToastUtils.show(this, "bind error:" + msg);
    }
}
