/*
 * Shows the settings menu and handles logout. Clicks on the settings rows go to clickSetting,
 * which opens ProfileConcretSettingActivity with a type string for four rows and separate screens
 * for feedback and about. The logout button asks for confirmation, then stops music playback, asks
 * LoginAction to log out and clears the image cache. The outcome comes back through onLogoutSuc or
 * onLogoutFail, both marked as ILogoutClient handlers. activityContext is set in onCreate and read
 * by the later click handlers.
 */
package com.alrelix.grouputil.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.setting.AboutActivity;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.ILogoutClient;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.yy.android.independentlogin.LoginConfig;

public class ProfileSettingActivity extends BaseActivity {
	@BindView(R.id.layout_msg_setting)
	RelativeLayout layoutMsgSetting;
	@BindView(R.id.layout_chat_record_setting)
	RelativeLayout layoutChatRecordSetting;
	@BindView(R.id.layout_up_download_setting)
	RelativeLayout layoutUpDownloadSetting;
	@BindView(R.id.layout_float_ball_setting)
	RelativeLayout layoutFloatBallSetting;
	@BindView(R.id.layout_feedback_setting)
	RelativeLayout layoutFeedbackSetting;

	@Override
	@CoreMethod(targetClass = ILogoutClient.class)
	public void onLogoutSuc() {
		// Only debuggable builds re-initialise LoginConfig with UriConfig.uaasUrl before the
		// screen closes; other builds just finish.
		if (BasicConfig.INSTANCE.isDebuggable()) {
			LoginConfig.INSTANCE.init(GroupUtilApplication.instance, UriConfig.uaasUrl); // 设置为当前登录环境
		}
		finish();
	}

	@CoreMethod(targetClass = ILogoutClient.class)
	public void onLogoutFail() {
		toast("退出登录失败，请重试");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_setting);
		// Set here so the feedback branch and the cache-clearing runnable, which both read this
		// field, have a context.
		activityContext = this;
		initTitleBar("设置");
	}

	@OnClick({R.id.layout_msg_setting, R.id.layout_chat_record_setting, R.id.layout_up_download_setting, R.id.layout_float_ball_setting, R.id.layout_feedback_setting, R.id.layout_about_setting})
	public void clickSetting(View view) {
		Intent intent = new Intent(this, ProfileConcretSettingActivity.class);
		Bundle bundle = new Bundle();
		// The first four cases build the same intent and differ only in the
		// "profile_concret_setting_type" value: "msg", "chat", "updownload" or "floatball".
		switch (view.getId()) {
		case R.id.layout_msg_setting:
			bundle.putString("profile_concret_setting_type", "msg");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layout_chat_record_setting:
			bundle.putString("profile_concret_setting_type", "chat");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layout_up_download_setting:
			bundle.putString("profile_concret_setting_type", "updownload");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layout_float_ball_setting:
			bundle.putString("profile_concret_setting_type", "floatball");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layout_feedback_setting:
			// Opens the suggestion screen with an empty string as its second argument.
			ActivityNavigator.openSuggest(activityContext, "");
			break;
		case R.id.layout_about_setting:
			ActivityNavigator.startActivityOfClass(this, AboutActivity.class);
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.login_out_bt)
	public void onClick() {
		ConfirmDialog exitDialog = new ConfirmDialog(this);
		exitDialog.showConfirm("确定退出登录吗？", "确定", "取消", new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				// Music is stopped before logout is requested, and the cache clear is queued only
				// after both calls return.
				CoreManager.getCore(Notify2MusicService.class).stopMusic();
				CoreManager.getCore(LoginAction.class).logout();
				// 清除图片缓存
				if (ProfileSettingActivity.this.isNetworkAvailable()) {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							ImageLoader.clearCache(activityContext);
						}
					});
				}
			}
		});

	}

	/**
	 * Created with the activity and used only to post the image cache clear.
	 */
	MainHandler mainHandler = new MainHandler();
	Context activityContext;
}
