/*
 * Drives a three-page login screen held in a ViewFlipper: page 0 takes account and password, page
 * 1 takes a phone number for a reset SMS, and page 2 takes the SMS code and a new password. Button
 * handlers start asynchronous calls on core services, and the results come back through the
 * ILoginClient, IThirdPartyUserClient and IBindClient callbacks implemented here, where success
 * callbacks start the next call. A password login runs login, business token, push-id binding and
 * user-info fetch in that order. QQ and WeChat logins first fetch the platform profile and save
 * it, then reach the same token request through onUpdateProfileSuc. The fields thirdPartyLogin,
 * recommendAfterLogin, username and password carry state between these callbacks, and one shared
 * loading dialog covers all of them.
 */
package com.alrelix.grouputil.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.CommonConfig;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.auth.view.CountDownTextView;
import com.alrelix.grouputil.ui.guide.RecommendActivity;
import com.alrelix.grouputil.ui.setting.EnvSettingActivity;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.ILoginClient;
import com.alrelix.grouputil_core.auth.IThirdPartyUserClient;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.auth.ProfileEditor;
import com.alrelix.grouputil_core.auth.ResultHandler;
import com.alrelix.grouputil_core.auth.bean.QQUserInfo;
import com.alrelix.grouputil_core.auth.bean.WeChatRefreshTokenInfo;
import com.alrelix.grouputil_core.auth.bean.WeChatUserInfo;
import com.alrelix.grouputil_core.push.IBindClient;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.KeyboardUtils;
import com.alrelix.grouputil_framework.utils.PasswordUtils;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.sharesdk.ShareSdk;

/**
 * Activity in charge of account login and forget password.
 * 账号模块的主界面。分为3个步骤：
 *  1. 登录。用户输入账号和密码登录。
 *  2. 获取短信验证码。用于忘记密码流程。
 *  3. 输入短信验证码和新密码。用于忘记密码流程。
 */
public class LoginActivity extends BaseActivity implements ILoginClient, IThirdPartyUserClient, IBindClient{
    
	//第三方登录的请求码
	public static int thirdPartyRequestCode =1006;
	/**
	 * Time in milliseconds of the last successful SMS send, from System.currentTimeMillis. Being
	 * static, it is shared by every instance of this activity for the life of the process.
	 */
	public static long lastSmsSentTime = 0L;
	
	@BindView(R.id.title_bar)
	TitleBar titlebar;
	/**
	 * Holds the three pages; the displayed child is the only record of the current step, which
	 * currentStep() reads back.
	 */
	@BindView(R.id.vf_auth_login)
	ViewFlipper viewFlipper;
    /**
     * Set to this in onCreate and used as the context for dialogs and navigation started from
     * inside anonymous classes.
     */
    Activity activity;
    
    @BindView(R.id.et_loginstep_username)
    EditText etUserName;
    @BindView(R.id.et_loginstep_pwd)
    EditText etPwd;
    
	@BindView(R.id.et_loginstep1_phone)
    EditText etStep1Phone;
	
	/**
	 * Its running state doubles as the validity window of the SMS code: clickConfirm rejects input
	 * once the countdown has stopped, and a tap resends only after it stops.
	 */
	@BindView(R.id.tv_loginstep2_sms_countdown)
    CountDownTextView tvSmsCountDown;// step3 获取短信验证码
	
	@BindView(R.id.et_loginstep2_smscode)
    EditText etStep2Sms;// step3 验证短信验证码
	
	@BindView(R.id.et_loginstep2_new_pwd)
    EditText etStep2NewPwd;//设置新密码
	@BindView(R.id.btn_loginstep1_get_smscode)
	Button btnLoginstep1GetSmscode;
    

	@BindView(R.id.ib_loginstep_username_clear)
    ImageButton ibLoginstepUsernameClear;
	
	@BindView(R.id.ib_loginstep_pwd_clear)
    ImageButton ibLoginstepPwdClear;
	
	@BindView(R.id.iv_loginstep1_phone_clear)
    ImageButton ivLoginstep1PhoneClear;
	
	@BindView(R.id.ib_loginstep2_smscode_clear)
    ImageButton ibLoginstep2SmscodeClear;
	
	@BindView(R.id.ib_loginstep2_new_pwd_clear)
    ImageButton ibLoginstep2NewPwdClear;
	
    /**
     * Core services are looked up once when the activity is constructed; results of the calls made
     * on them arrive through the callback methods of this class, not as return values.
     */
    private LoginAction authService = CoreManager.getCore(LoginAction.class);
    /**
     * Set only when an SMS is requested, then reused for resend, code check, reset, and to prefill
     * the account field after a reset; stays empty until then.
     */
    private String phoneNumber = "";// 忘记密码流程中输入的手机号
    
    private IPushManager pushClient = CoreManager.getCore(IPushManager.class);
    private AccountStore accountStore = CoreManager.getCore(AccountStore.class);
    /**
     * Fetches QQ and WeChat profiles and refreshes WeChat tokens; its callbacks carry back the
     * request code passed in, which the handlers compare against thirdPartyRequestCode.
     */
    private ResultHandler thirdPartyClient=CoreManager.getCore(ResultHandler.class);
    // 注册
    private TitleBar.TitleBarAction registerAction = null;

    /**
	 * 是否通过第三方登录
	 */
	private boolean thirdPartyLogin=false; 
	
	/**
	 * Created lazily by whichever path first needs it, so its third constructor argument (5000,
	 * 1000, 2000 or 3000) is fixed by that first path; later paths only change the message.
	 */
	LoadingDialog loadingDialog;
	//记录启动时间
	long startTime =System.currentTimeMillis();
	/**
	 * Captured in clickLogin, saved as auto-login credentials under the returned uid in
	 * onGetUserInfoSuc for a password login, then set back to null.
	 */
	private String username = null;
	private String password = null;
	/**
	 * Set from isNewUser in onGetBusiTokenSuc2; at the end of a third-party login it sends the
	 * user to RecommendActivity instead of the main screen.
	 */
	private boolean recommendAfterLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_login);
		activity = this;

        initTitle(getString(R.string.login));
        titlebar.setActionTextColor(Color.WHITE);
        // The environment action is added only in debuggable builds.
        if (BasicConfig.INSTANCE.isDebuggable()){
	        titlebar.addAction(new TitleBar.TitleBarAction("环境") {
	            @Override
	            public void performAction(View view) {
	            	ActivityNavigator.startActivityOfClass(LoginActivity.this,EnvSettingActivity.class);
	            }
	        });
        }
        // Runs after the title bar is set up; on page 0 it adds the register action.
        updateTitle();
        
        
        // Prefill from the stored auto-login values for the current account uid; empty values
        // leave the fields untouched.
        String account = accountStore.getAutoLoginAccount(accountStore.getAccountUid());
        String pwd = accountStore.getAutoLoginPwd(accountStore.getAccountUid());
        if(!StringUtils.isEmpty(account)){
        	etUserName.setText(account);
        }
        if(!StringUtils.isEmpty(pwd)){
        	etPwd.setText(pwd);
        }
        // A phone extra from the launching intent overrides the stored account, because it is
        // applied after it.
        String phone = getIntent().getStringExtra("phone");
		if(!TextUtils.isEmpty(phone)){
			etUserName.setText(phone);
		}
        // 将光标置于末尾
        etUserName.setSelection(etUserName.length());
        
        // Watchers are attached after prefilling, so they do not fire for the prefilled text;
        // setupTextWatchers checks the username field once by hand for that reason.
        setupTextWatchers();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finish current activity or go back to 上个步骤。
     */
    private void navigateBack() {
        // Back from page 0 opens the account screen and finishes; from page 1 or 2 it steps back
        // one page and refreshes the title. When currentStep() returns -1, nothing happens.
        if (currentStep() == 1) {
            ActivityNavigator.openAccount(this);
            this.finish();
        } else if (currentStep() == 2) {
        	viewFlipper.setInAnimation(getApplicationContext(), R.anim.acct_right_in);
    		viewFlipper.setOutAnimation(getApplicationContext(), R.anim.acct_left_out);
            viewFlipper.setDisplayedChild(0);
            updateTitle();
        } else if (currentStep() == 3) {
        	viewFlipper.setInAnimation(getApplicationContext(), R.anim.acct_right_in);
    		viewFlipper.setOutAnimation(getApplicationContext(), R.anim.acct_left_out);
            viewFlipper.setDisplayedChild(1);
            updateTitle();
        }
    }
    
    /**
     * 处理手机的物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // Back is always consumed and routed through navigateBack, so the default finish never
        // runs; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }
    
    public void initTitle(String title) {
        //返回按钮
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The on-screen back arrow is wired to navigateBack, so it behaves like the hardware back
        // key; a missing bar is skipped.
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setLeftImageResource(R.drawable.icon_nav_back);
            titleBar.setLeftClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					navigateBack();
				}
			});
        }
    }
    
    /**
     * 设置TextChangeListener，根据输入内容控制清空按钮的可见性
     */
    private void setupTextWatchers() {
        
        // Username
        if (etUserName != null && etUserName.getText().toString().length() > 0) {
            // The username field may already hold prefilled text that no watcher saw, so its clear
            // button is shown here once.
            ibLoginstepUsernameClear.setVisibility(View.VISIBLE);
        }
        // Each watcher below shows the matching clear button while its field has text and hides it
        // with GONE when empty; only afterTextChanged does any work.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etUserName.getText().toString().length() > 0) {
                    ibLoginstepUsernameClear.setVisibility(View.VISIBLE);
                } else {
                    ibLoginstepUsernameClear.setVisibility(View.GONE);
                }
            }
        });

        // Password
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (etPwd.getText().toString().length() > 0) {
                    ibLoginstepPwdClear.setVisibility(View.VISIBLE);
                } else {
                    ibLoginstepPwdClear.setVisibility(View.GONE);
                }
            }
        });

        // Phone Number for Step 1 of reset password
        etStep1Phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (etStep1Phone.getText().toString().length() > 0) {
                    ivLoginstep1PhoneClear.setVisibility(View.VISIBLE);
                } else {
                    ivLoginstep1PhoneClear.setVisibility(View.GONE);
                }
            }
        });
        
        // SMS checking code for Step 2 of reset password
        etStep2Sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (etStep2Sms.getText().toString().length() > 0) {
                    ibLoginstep2SmscodeClear.setVisibility(View.VISIBLE);
                } else {
                    ibLoginstep2SmscodeClear.setVisibility(View.GONE);
                }
            }
        });
        
        // New password for Step 2 of reset password
        etStep2NewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (etStep2NewPwd.getText().toString().length() > 0) {
                    ibLoginstep2NewPwdClear.setVisibility(View.VISIBLE);
                } else {
                    ibLoginstep2NewPwdClear.setVisibility(View.GONE);
                }
            }
        });
    }
    
    @Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not stay attached to a window that
		// is being destroyed.
		dismissLoginProgress();
		super.onDestroy();
		Logger2.info("testaccount", "login ondestroy.");
	}
    
    @OnClick(R.id.btn_login_login)
    public void clickLogin(View view){
    	// Stored in fields rather than locals because onGetUserInfoSuc later saves them as
    	// auto-login credentials.
    	username = etUserName.getText().toString();
        password = etPwd.getText().toString();
    	
        // A blank username is reported before the password is looked at; either check stops the
        // request.
        if (StringUtils2.isBlank(username)) {
            ToastUtils.show(this, R.string.acct_username_not_empty);
        } else if (StringUtils2.isBlank(password)) {
            ToastUtils.show(this, R.string.acct_pwd_not_empty);
        }else {
        	// Starts the password-login chain; the answer arrives later in onLoginSuc or
        	// onLoginFail.
        	authService.login("login",username, password);
        	KeyboardUtils.hideKeyboard(this);
        	if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, "正在登录...", 5000);
			} else {
				loadingDialog.setMessage("正在登录...");
			}
        	loadingDialog.show();
        }
    }
    
    @OnClick(R.id.tv_login_forget_pwd)
    public void clickForgetPwd(View view){
    	// Acts only on page 0, so repeated taps cannot push past the phone page.
    	if (viewFlipper.getChildAt(0) == viewFlipper.getCurrentView()) {
    		viewFlipper.setInAnimation(getApplicationContext(), R.anim.acct_right_in);
    		viewFlipper.setOutAnimation(getApplicationContext(), R.anim.acct_left_out);
    		viewFlipper.showNext();
    		updateTitle();
    	}
    }

    @OnClick(R.id.btn_loginstep1_get_smscode)
    public void clickGetSms(View view){
		String phone = etStep1Phone.getText().toString();

        if (StringUtils2.isBlank(phone)) {
            ToastUtils.show(getApplicationContext(), R.string.acct_phone_number_not_empty);
        } else {// Step that gets SMS check code
            // Remembered for resend, code check and reset; the page does not move until
            // onGetSmsSuc.
            phoneNumber = phone;
            authService.sendSmsCode(phone);
            KeyboardUtils.hideKeyboard(this);
            if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, "正在获取...", 1000);
			} else {
				loadingDialog.setMessage("正在获取...");
			}
			loadingDialog.show();
        }
    }
    @OnClick(R.id.btn_loginstep2_confirm)
    public void clickConfirm(View view){
    	String sms_str = etStep2Sms.getText().toString();
        String new_pwd_str = etStep2NewPwd.getText().toString();
        // Checks run in order: empty code, empty password, stopped countdown, then PasswordUtils.
        // The first failure shows a toast and nothing is sent.
        if (StringUtils2.isBlank(sms_str)) {
            ToastUtils.show(getApplicationContext(), R.string.acct_smscode_not_empty);
        } else if (StringUtils2.isBlank(new_pwd_str)) {
            ToastUtils.show(getApplicationContext(), R.string.acct_new_pwd_not_empty);
        } else if (!tvSmsCountDown.isRunning()) {
        	ToastUtils.show(getApplicationContext(), "验证码已过期，请重新获取");
        } else if (!PasswordUtils.isValid(new_pwd_str)) {
            ToastUtils.show(getApplicationContext(), "请输入4-20个数字、字母或组合");
        } else {
        	// Only the code is checked here; the new password is sent in onCheckSmsSuc after the
        	// server accepts the code.
        	authService.checkSmsCode(phoneNumber, sms_str);
        	KeyboardUtils.hideKeyboard(this);
        	if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, "处理中...", 2000);
			} else {
				loadingDialog.setMessage("处理中...");
			}
        	loadingDialog.show();
        }
    }
    
    /**
     * 第三方登录管理
     *
     */
    @OnClick({R.id.wechat_account, R.id.qq_account})
    public void clickThird(View view) {
    	switch (view.getId()) {
		case R.id.wechat_account:
			/**
			 * 接入微信
			 */
			Logger2.error("微信登录", "before wechat_account_login ");
			// Both logins pass thirdPartyRequestCode and this activity; the later callbacks
			// compare that code before acting.
			authService.weChatLogin("TYPE_THIRD_LOGIN", thirdPartyRequestCode, this);
			break;
		case R.id.qq_account:
			/**
			 * 接入qq
			 */
			authService.qqLogin("TYPE_THIRD_LOGIN", thirdPartyRequestCode, this);
			break;

		default:
			break;
		}
    }
   

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the share SDK without filtering by request code, so the QQ
		// login flow can complete.
		ShareSdk.INSTANCE.handleQQCallback(requestCode, resultCode, data);
	}
	
    /**
	 * 登录成功，保存账号uid后继续更新资料
	 */
	@Override
	public void onLoginSuc(GrantResult result) {
		// The uid is stored first, because the token and push steps read it back from
		// accountStore.
		accountStore.setAccountUid(result.getUid());
		// Asks for a business token with the current push id; the answer arrives in one of the
		// onGetBusiToken callbacks.
		authService.requestBusiToken("login","1", "context", CoreManager.getCore(IPushManager.class).getPushId(), 2);
	}
	
	/**
	 * 登录失败，隐藏登录进度对话框，显示错误信息
	 */
	@Override
	public void onLoginFail(int errorCode, String errorMessage) {
		// A null message becomes empty, so the toast always has text.
		if (errorMessage == null)
			errorMessage = "";
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// One error code gets a fixed network-settings message instead of the server text.
		if(-10084 == errorCode){
			//网络不可用
			  ToastUtils.show(LoginActivity.this, "网络不可用，请查看网络设置");
		}else{
			ToastUtils.show(LoginActivity.this, errorMessage);
		}
	}

	@Override
	public void onGetSmsSuc() {
    	// Page 1 means a first send: advance to the code page and start the countdown. Page 2
    	// means a resend from the countdown view: stay on the page, clear the old code and
    	// restart.
    	if (viewFlipper.getChildAt(1) == viewFlipper.getCurrentView()) {
	    	viewFlipper.setInAnimation(getApplicationContext(), R.anim.acct_right_in);
			viewFlipper.setOutAnimation(getApplicationContext(), R.anim.acct_left_out);
	        viewFlipper.showNext();
	        
	        // Start the count down timer.
	        lastSmsSentTime = System.currentTimeMillis();
	        // The window runs from now to now plus CommonConfig.SMS_COUNT_DOWN_TIME; clickConfirm
	        // treats a stopped countdown as an expired code.
	        tvSmsCountDown.setVisibility(View.VISIBLE);
	        tvSmsCountDown.startCountDown(lastSmsSentTime,
	            lastSmsSentTime + CommonConfig.SMS_COUNT_DOWN_TIME,
	            getString(R.string.acct_get_sms_again), getString(R.string.acct_sms_count_down_string_format));

	        // A tap resends only after the countdown stops; a successful resend comes back here
	        // through the page-2 branch.
	        tvSmsCountDown.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if (!tvSmsCountDown.isRunning()) {
	                	authService.sendSmsCode(phoneNumber);

	                }
	            }
	        });
        } else if (viewFlipper.getChildAt(2) == viewFlipper.getCurrentView()) {
	        // The previous code is cleared so it is not submitted against the new send.
	        etStep2Sms.setText("");
	
	        // Start the count down timer.
	        lastSmsSentTime = System.currentTimeMillis();
	        tvSmsCountDown.setVisibility(View.VISIBLE);
	        tvSmsCountDown.startCountDown(lastSmsSentTime, lastSmsSentTime + CommonConfig.SMS_COUNT_DOWN_TIME,
	            getString(R.string.acct_get_sms_again), getString(R.string.acct_sms_count_down_string_format));
	        tvSmsCountDown.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if (!tvSmsCountDown.isRunning()) {
	                	authService.sendSmsCode(phoneNumber);

	                }
	            }
	        });
        }
	}

	@Override
	public void onGetSmsFail(String errorMessage) {
		ToastUtils.show(LoginActivity.this, errorMessage);
	}

	@Override
	public void onCheckSmsSuc() {
		// The fields are read again because they may have changed while the check was pending; a
		// blank password stops the reset with a toast.
		String smscode_str = etStep2Sms.getText().toString();
        String new_pwd_str = etStep2NewPwd.getText().toString();

        if (StringUtils2.isBlank(new_pwd_str)) {
            ToastUtils.show(LoginActivity.this, R.string.acct_new_pwd_not_empty);
        } else {
        	// The answer arrives in onUpdatePwdSuc or onUpdatePwdFail.
        	authService.resetPassword(phoneNumber,smscode_str,new_pwd_str);
        	showLoginProgress();
        }
	}

	@Override
	public void onCheckSmsFail(String errorMessage) {
		dismissLoginProgress();
		ToastUtils.show(LoginActivity.this, errorMessage);
		
	}

	@Override
	public void onUpdatePwdSuc() {
		dismissLoginProgress();
		viewFlipper.setInAnimation(getApplicationContext(), R.anim.acct_right_in);
		viewFlipper.setOutAnimation(getApplicationContext(), R.anim.acct_left_out);
        // Jumps straight to page 0 rather than one step back, then puts the reset phone number in
        // the account field so the user can log in with the new password.
        viewFlipper.setDisplayedChild(0);
        updateTitle();
        etUserName.setText(phoneNumber);
        Logger2.info(this, "phoneNum in updatePwd:" + phoneNumber);
		
	}

	@Override
	public void onUpdatePwdFail(String errorMessage) {
		ToastUtils.show(LoginActivity.this, errorMessage);
		
	}

	/**
	 * 获取busiToken成功
	 */
	@Override
	public void onGetBusiTokenSuc(String busiToken) {
		// Stores the token, then binds the push id to the uid saved earlier; success continues in
		// onBindPushIdSuc.
		accountStore.setBusiToken(busiToken);
		Logger2.error(this, "get busitoken");
		Long uid = accountStore.getAccountUid();
		String pushId = pushClient.getPushId();
		Logger2.error(this, "uid,pushId bind:" + uid + "," + pushId);
		pushClient.bindPushId("login",uid, pushId);
	}

	@Override
	public void onGetBusiTokenFail(String errMsg) {
		ToastUtils.show(LoginActivity.this, errMsg);
	}

	@Override
	public void onGetBusiTokenError(String msg) {
		// An empty message shows no toast.
		if(!StringUtils.isEmpty(msg))
			ToastUtils.show(LoginActivity.this, msg);
	}

	@Override
	public void onBindPushIdSuc() {
		// Last server step: fetch the logged-in user's info, after which onGetUserInfoSuc ends the
		// login.
		CoreManager.getCore(UserInfoManager.class).requestLoginUserInfo("login",accountStore.getAccountUid());
	}


	@Override
	public void onBindPushIdFail(String msg) {
		// Blank server messages are replaced with a local string, so the toast is never empty.
		if (StringUtils2.isBlank(msg)) {
            msg = getString(R.string.bind_push_id_exception);
        }
	   dismissLoginProgress();
	   ToastUtils.show(LoginActivity.this, msg);
	}

	@Override
	public void onBindPushIdError(String msg) {
		if (StringUtils2.isBlank(msg)) {
			msg = getString(R.string.bind_push_id_error);
		}
		dismissLoginProgress();
		ToastUtils.show(LoginActivity.this, msg);
	}
	@Override
	public void onGetUserInfoSuc(UserInfo userInfo) {
		// Third-party logins go to RecommendActivity when the token callback reported a new user,
		// and to the main screen otherwise. Password logins first save the typed credentials under
		// the returned uid and clear the fields.
		if(thirdPartyLogin){
			if(recommendAfterLogin){
				ActivityNavigator.startIntent(this,new Intent(this, RecommendActivity.class));
			}else{
				ActivityNavigator.openMain(this);
			}
		}else{
			accountStore.saveAutoLoginAccount(userInfo.getUid(), username);
			accountStore.saveAutoLoginPwd(userInfo.getUid(), password);
			
			username = null;
			password = null;
			ActivityNavigator.openMain(this);
		}
		// Both flags are reset and the dialog closed on every path before the activity finishes.
		thirdPartyLogin= false;
		recommendAfterLogin = false;
		dismissLoginProgress();
		this.finish();
	}

	@Override
	public void onGetUserInfoFail(String errorMsg) {
		dismissLoginProgress();
		ToastUtils.show(LoginActivity.this, "登录失败，获取用户信息失败");
	}

	@Override
	public void onGetUserInfoError(String errorMsg) {
		dismissLoginProgress();
		ToastUtils.show(LoginActivity.this, "登录失败，获取用户信息出错");
		
	}

	@Override
	public void onUpdateProfileSuc() {
		// Reached after a third-party profile save; it makes the same token request as onLoginSuc,
		// which continues the chain to push binding and user info.
		authService.requestBusiToken("login","1", "context",  CoreManager.getCore(IPushManager.class).getPushId(), 2);
	}

	@Override
	public void onUpdateProfileFail(int errorCode, String errorMsg) {
		ToastUtils.show(LoginActivity.this, "更新用户信息失败:" + errorMsg);
	}

	@Override
	public void onUpdateProfileError(String msg) {
		ToastUtils.show(LoginActivity.this, "更新用户信息出错:" + msg);
		
	}
	@Override
	public void onQQLoginSuc(SnsLoginResult result) {
		// The flow is marked as third-party first, so onGetUserInfoSuc skips saving typed
		// credentials.
		thirdPartyLogin =true;
		showLoginProgress();
		if (result != null) {
		// Session data and uid are saved before the profile fetch, because the later token and
		// push steps read the uid from accountStore.
		accountStore.saveLoginInfo(getApplicationContext(), result.getSession(),
				result.getSessionTicket(),	result.getSessionKey());
		accountStore.setAccountUid(result.getUid());
		// Fetches the QQ profile; the result comes back in onGetQQUserInfoSuc tagged with
		// thirdPartyRequestCode.
		thirdPartyClient.getQQUserInfo(thirdPartyRequestCode,11,result.getAccessToken(),result.getOpenId());
		}
	}

	@Override
	public void onQQLoginFail(int errorCode, String message) {
		dismissLoginProgress();
		// Message and code are shown together; for example, message "x" with code 5 gives
		// "qq登录失败:x(5)".
		ToastUtils.show(LoginActivity.this, "qq登录失败:".concat(message).concat("(").concat(String.valueOf(errorCode)).concat(")"));
		
	}

	@Override
	public void onGetQQUserInfoSuc(int requestCode,QQUserInfo userInfo) {
		// Callbacks carrying any other request code are ignored.
		if(thirdPartyRequestCode == requestCode){
		String nicknameBefore="";
		String imageNameBefore ="";
		String genderBefore = "";
		if(userInfo != null){
			// Blank profile fields stay as empty strings, so saveUserProfile receives non-null
			// values.
			if(StringUtils2.isNotBlank(userInfo.getNickname())){
				nicknameBefore = userInfo.getNickname();
			}
			if(StringUtils2.isNotBlank(userInfo.getFigureurl_qq_2())){
				imageNameBefore = userInfo.getFigureurl_qq_2();
			}
			if(StringUtils2.isNotBlank(userInfo.getGender())){
				// Gender text 男 maps to m and 女 maps to f; any other value leaves the gender
				// empty.
				if("男".equals(userInfo.getGender())){
					genderBefore = "m";
				}else if("女".equals(userInfo.getGender())){
					genderBefore = "f";
				}
			}
			
			// This activity is passed in as the listener; onUpdateProfileSuc then asks for the
			// business token.
			CoreManager.getCore(ProfileEditor.class).saveUserProfile(this, "TYPE_THIRD_LOGIN", "", nicknameBefore, imageNameBefore, "", genderBefore, "", "");
		}else{
		  ToastUtils.show(LoginActivity.this, "请重新登录，获取qq昵称头像信息失败");
		}
		}
	}
	
	@Override
	public void onGetQQUserInfoFail(int requestCode, QQUserInfo qqUserInfo) {
		if(thirdPartyRequestCode == requestCode){
		// Falls back to a fixed text when the returned info has no message.
		ToastUtils.show(LoginActivity.this, qqUserInfo.getMsg() == null ? "qq登录失败，获取用户昵称头像等信息失败":qqUserInfo.getMsg());
		}
	}

	@Override
	public void onGetQQUserInfoError(int requestCode, int resultCode,
			String msg) {
		if(thirdPartyRequestCode == requestCode){
		ToastUtils.show(LoginActivity.this, msg);
	}
	}

	@Override
	public void onWeChatLoginSuc(int requestCode, SnsLoginResult result) {
		if(thirdPartyRequestCode == requestCode){
		Logger2.info(this, "onWeChatLoginSuc"
				+ " -- 微信登录成功");
		// As with QQ, the flow is marked third-party and the progress dialog is shown before the
		// profile fetch.
		thirdPartyLogin = true;
		showLoginProgress();
		if (result != null) {
			accountStore.saveLoginInfo(getApplicationContext(), result.getSession(),
					result.getSessionTicket(),	result.getSessionKey());
			accountStore.setAccountUid(result.getUid());
			// The refresh token is stored alongside the session; onWeChatRefreshTokenSuc later
			// replaces it with the newer one.
			accountStore.setWechatRefreshToken(result.getRefreshToken());
			thirdPartyClient.getWeChatUserInfo(thirdPartyRequestCode, 21, result.getAccessToken(), result.getOpenId());
	    }
	}
	}

	@Override
	public void onWechatLoginFail(int requestCode, int errorCode,
			String message) {
		if(thirdPartyRequestCode == requestCode){
		dismissLoginProgress();
		// Same format as the QQ failure: the message followed by the code in parentheses.
		ToastUtils.show(LoginActivity.this, "微信登录失败:".concat(message).concat("(").concat(String.valueOf(errorCode)).concat(")"));
	}
	}

	@Override
	public void onGetBusiTokenSuc2(String busiToken,boolean isNewUser) {
		// This variant carries isNewUser, which is kept for onGetUserInfoSuc. The broadcast-topic
		// alias is removed before binding, which then proceeds as in onGetBusiTokenSuc.
		recommendAfterLogin = isNewUser;
		accountStore.setBusiToken(busiToken);
		Logger2.error(this, "get busitoken");
		Long uid = accountStore.getAccountUid();
		String pushId = pushClient.getPushId();
		Logger2.error(this, "uid,pushId bind:" + uid + "," + pushId);
		pushClient.removePushAlias("topic:allbroadcast");
		pushClient.bindPushId("login",uid, pushId);
		
	}
	@Override
	public void onGetBusiTokenSuc3(String busiToken,boolean isNewUser) {
		
	}


	@Override
	public void onGetWeChatUserInfoSuc(int requestCode, WeChatUserInfo wechatuserInfo) {
		if(thirdPartyRequestCode == requestCode){
		String nicknameBefore="";
		String imageNameBefore ="";
		String genderBefore = "";
		if(wechatuserInfo != null){
			if(StringUtils2.isNotBlank(wechatuserInfo.getNickname())){
				nicknameBefore = wechatuserInfo.getNickname();
			}
			if(StringUtils2.isNotBlank(wechatuserInfo.getHeadimgurl())){
				imageNameBefore = wechatuserInfo.getHeadimgurl();
			}
			// WeChat sex 1 maps to m and 2 maps to f; any other value leaves the gender empty.
			if(wechatuserInfo.getSex() == 1){
				genderBefore = "m";
			}else if(wechatuserInfo.getSex() == 2){
				genderBefore = "f";
			}
			
			CoreManager.getCore(ProfileEditor.class).saveUserProfile(this, "TYPE_THIRD_LOGIN", "", nicknameBefore, imageNameBefore, "", genderBefore, "", "");
		}else{
		  ToastUtils.show(LoginActivity.this, "请重新登录，获取微信昵称头像信息失败");
		}
	}
	}

	@Override
	public void onGetWeChatUserInfoFail(int requestCode, WeChatUserInfo weChatUserInfo) {
		if(thirdPartyRequestCode == requestCode) {
			ToastUtils.show(LoginActivity.this, weChatUserInfo.getErrmsg() == null
					? "微信登录失败，获取用户昵称头像等信息失败" : weChatUserInfo.getErrmsg());
		}
	}

	@Override
	public void onGetWeChatUserInfoFailForAccessTokenNotEffective(int requestCode) {
		// An expired access token triggers a token refresh with the same request code.
		// onWeChatRefreshTokenSuc then retries the profile fetch, so the path loops back to
		// onGetWeChatUserInfoSuc.
		if(thirdPartyRequestCode == requestCode){
			thirdPartyClient.refreshWeChatToken(requestCode, 31);
		}
	}

	@Override
	public void onGetWeChatUserInfoError(int requestCode, int resultCode,
			String msg) {
		if(thirdPartyRequestCode == requestCode){
		ToastUtils.show(LoginActivity.this, msg);
	}

	}

	@Override
	public void onWeChatRefreshTokenSuc(int requestCode,WeChatRefreshTokenInfo weChatRefreshToken) {
	   	// A null response is ignored; otherwise the new refresh token is stored and the fetch is
	   	// retried with the new access token and open id.
	   	if(thirdPartyRequestCode == requestCode && weChatRefreshToken != null){
            accountStore.setWechatRefreshToken(weChatRefreshToken.getRefresh_token());
            thirdPartyClient.getWeChatUserInfo(requestCode, 21, weChatRefreshToken.getAccess_token(), weChatRefreshToken.getOpenid());
        }
	}

	@Override
	public void onWeChatRefreshTokenFail(int requestCode,WeChatRefreshTokenInfo weChatRefreshToken) {
		if(thirdPartyRequestCode == requestCode){
			ToastUtils.show(LoginActivity.this, "刷新微信票据失败:" + weChatRefreshToken.getErrmsg());
		}
	}

	@Override
	public void onWeChatRefreshTokenError(int requestCode, int resultCode,
			String msg) {
		if(thirdPartyRequestCode == requestCode){
		ToastUtils.show(LoginActivity.this, msg);
	}

	}

    /**
     * 根据当前步骤（登录/忘记密码）更新标题和【注册】按钮
     */
    private void updateTitle() {
        if (currentStep() == 1) {
            titlebar.setTitle(getString(R.string.login));
            // Any previous register action is removed before a new one is added, so repeated calls
            // on page 0 never stack duplicates; pages 1 and 2 only remove it.
            if (registerAction != null) {
                titlebar.removeAction(registerAction);
            }
            registerAction = new TitleBar.TitleBarAction("注册") {
                @Override
                public void performAction(View view) {
                	// Leaving for registration also finishes this activity.
                	ActivityNavigator.openRegister(activity);
                	LoginActivity.this.finish();
                }
            };
            titlebar.addAction(registerAction);
        } else if (currentStep() == 2 || currentStep() == 3) {
            titlebar.setTitle(getString(R.string.acct_find_pwd_back));
            if (registerAction != null) {
                titlebar.removeAction(registerAction);
            }
        }
    }
    
    private int currentStep() {
        // Maps the displayed child to a 1-based step by view identity: child 0 gives 1, child 1
        // gives 2 and child 2 gives 3. Any other view gives -1, which navigateBack and updateTitle
        // both ignore.
        if (viewFlipper.getChildAt(0) == viewFlipper.getCurrentView()) {
            return 1;
        } else if (viewFlipper.getChildAt(1) == viewFlipper.getCurrentView()) {
            return 2;
        } else if (viewFlipper.getChildAt(2) == viewFlipper.getCurrentView()) {
            return 3;
        }
        return -1;
    }
    
    /**
     * 显示登录进度对话框
     */
	private void showLoginProgress() {
		// Reuses the existing dialog with its last message, so after an SMS step it still shows
		// that step's text; the 3000 argument applies only when no dialog exists yet.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity, "正在登录...", 3000);
		}
		loadingDialog.show();
	}
	
	/**
	 * 隐藏登录进度对话框
	 */
	private void dismissLoginProgress() {
		// Does nothing when the dialog was never created or is already hidden, so any callback can
		// call it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@OnClick({R.id.iv_loginstep1_phone_clear, R.id.btn_loginstep1_get_smscode, R.id.ib_loginstep2_smscode_clear, R.id.ib_loginstep2_new_pwd_clear, R.id.ib_loginstep_username_clear, R.id.ib_loginstep_pwd_clear})
	public void onClick(View view ){
		// Each clear button empties its field, and the field's watcher then hides the button. The
		// get-SMS id falls to the default case; its work is done in clickGetSms.
		switch (view.getId()) {
		case R.id.iv_loginstep1_phone_clear:
			etStep1Phone.setText("");
			break;
		case R.id.ib_loginstep2_smscode_clear:
			etStep2Sms.setText("");
			break;
		case R.id.ib_loginstep2_new_pwd_clear:
			etStep2NewPwd.setText("");
			break;
		case R.id.ib_loginstep_username_clear:
			etUserName.setText("");
			break;
		case R.id.ib_loginstep_pwd_clear:
			etPwd.setText("");
			break;
		default:
			break;
		}
	}
}
