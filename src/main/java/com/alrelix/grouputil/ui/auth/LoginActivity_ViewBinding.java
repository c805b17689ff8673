/*
 * Binds the login screen's views into LoginActivity's fields and routes their clicks to the
 * activity's handlers through ButterKnife. The constructor first fills plain view fields. For each
 * clickable view it then finds the view, casts it into an activity field where one exists, keeps
 * it privately and installs a debouncing listener that calls the matching handler. unbind may run
 * once; it nulls every field it set on the activity and removes each listener it installed.
 */
package com.alrelix.grouputil.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.auth.view.CountDownTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * Each clicked view is kept here so unbind can remove its listener. This also covers views with
   * no field on the activity, such as the login and confirm buttons.
   */
  private View viewPhoneClear;

  private View viewGetSmsCode;

  private View viewSmsCodeClear;

  private View viewNewPwdClear;

  private View viewUsernameClear;

  private View viewPwdClear;

  private View viewLogin;

  private View viewForgetPwd;

  private View viewConfirm;

  private View viewWechatAccount;

  private View viewQqAccount;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be attached.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titlebar'", TitleBar.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_loginstep_username, "field 'etUserName'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_loginstep_pwd, "field 'etPwd'", EditText.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.vf_auth_login, "field 'viewFlipper'", ViewFlipper.class);
    target.etStep1Phone = Utils.findRequiredViewAsType(source, R.id.et_loginstep1_phone, "field 'etStep1Phone'", EditText.class);
    target.etStep2Sms = Utils.findRequiredViewAsType(source, R.id.et_loginstep2_smscode, "field 'etStep2Sms'", EditText.class);
    target.etStep2NewPwd = Utils.findRequiredViewAsType(source, R.id.et_loginstep2_new_pwd, "field 'etStep2NewPwd'", EditText.class);
    target.tvSmsCountDown = Utils.findRequiredViewAsType(source, R.id.tv_loginstep2_sms_countdown, "field 'tvSmsCountDown'", CountDownTextView.class);
    // The lookup is split into findRequiredView and castView so one instance serves both the field
    // and the listener. A wrong type fails here, with the field name in the message.
    view = Utils.findRequiredView(source, R.id.iv_loginstep1_phone_clear, "field 'ivLoginstep1PhoneClear' and method 'onClick'");
    target.ivLoginstep1PhoneClear = Utils.castView(view, R.id.iv_loginstep1_phone_clear, "field 'ivLoginstep1PhoneClear'", ImageButton.class);
    viewPhoneClear = view;
    // Debounced: a second click that arrives before the listener re-enables on the next
    // main-thread post is ignored, so a rapid double tap gives one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_loginstep1_get_smscode, "field 'btnLoginstep1GetSmscode', method 'clickGetSms', and method 'onClick'");
    target.btnLoginstep1GetSmscode = Utils.castView(view, R.id.btn_loginstep1_get_smscode, "field 'btnLoginstep1GetSmscode'", Button.class);
    viewGetSmsCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickGetSms runs before onClick on each tap, so any state clickGetSms changes is already
        // visible to onClick.
        target.clickGetSms(v);
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_loginstep2_smscode_clear, "field 'ibLoginstep2SmscodeClear' and method 'onClick'");
    target.ibLoginstep2SmscodeClear = Utils.castView(view, R.id.ib_loginstep2_smscode_clear, "field 'ibLoginstep2SmscodeClear'", ImageButton.class);
    viewSmsCodeClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_loginstep2_new_pwd_clear, "field 'ibLoginstep2NewPwdClear' and method 'onClick'");
    target.ibLoginstep2NewPwdClear = Utils.castView(view, R.id.ib_loginstep2_new_pwd_clear, "field 'ibLoginstep2NewPwdClear'", ImageButton.class);
    viewNewPwdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_loginstep_username_clear, "field 'ibLoginstepUsernameClear' and method 'onClick'");
    target.ibLoginstepUsernameClear = Utils.castView(view, R.id.ib_loginstep_username_clear, "field 'ibLoginstepUsernameClear'", ImageButton.class);
    viewUsernameClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_loginstep_pwd_clear, "field 'ibLoginstepPwdClear' and method 'onClick'");
    target.ibLoginstepPwdClear = Utils.castView(view, R.id.ib_loginstep_pwd_clear, "field 'ibLoginstepPwdClear'", ImageButton.class);
    viewPwdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The login, forget-password and confirm buttons are bound only for clicks; the activity gets
    // no field for them.
    view = Utils.findRequiredView(source, R.id.btn_login_login, "method 'clickLogin'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_forget_pwd, "method 'clickForgetPwd'");
    viewForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickForgetPwd(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_loginstep2_confirm, "method 'clickConfirm'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirm(v);
      }
    });
    // The WeChat and QQ buttons share clickThird, which receives the clicked view v as its only
    // input.
    view = Utils.findRequiredView(source, R.id.wechat_account, "method 'clickThird'");
    viewWechatAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickThird(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_account, "method 'clickThird'");
    viewQqAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickThird(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the activity's fields can still be nulled
    // after this.target becomes null.
    LoginActivity target = this.target;
    // A second unbind throws here instead of dereferencing the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears only the fields the constructor assigned; handlers such as clickLogin had no field
    // and need nothing here.
    target.titlebar = null;
    target.etUserName = null;
    target.etPwd = null;
    target.viewFlipper = null;
    target.etStep1Phone = null;
    target.etStep2Sms = null;
    target.etStep2NewPwd = null;
    target.tvSmsCountDown = null;
    target.ivLoginstep1PhoneClear = null;
    target.btnLoginstep1GetSmscode = null;
    target.ibLoginstep2SmscodeClear = null;
    target.ibLoginstep2NewPwdClear = null;
    target.ibLoginstepUsernameClear = null;
    target.ibLoginstepPwdClear = null;

    // Each listener captures target, so detaching it stops the views from referring to the
    // activity.
    viewPhoneClear.setOnClickListener(null);
    viewPhoneClear = null;
    viewGetSmsCode.setOnClickListener(null);
    viewGetSmsCode = null;
    viewSmsCodeClear.setOnClickListener(null);
    viewSmsCodeClear = null;
    viewNewPwdClear.setOnClickListener(null);
    viewNewPwdClear = null;
    viewUsernameClear.setOnClickListener(null);
    viewUsernameClear = null;
    viewPwdClear.setOnClickListener(null);
    viewPwdClear = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewForgetPwd.setOnClickListener(null);
    viewForgetPwd = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewWechatAccount.setOnClickListener(null);
    viewWechatAccount = null;
    viewQqAccount.setOnClickListener(null);
    viewQqAccount = null;
  }
}
