/*
 * Binds the registration screen's views into RegisterActivity and routes their clicks to its
 * handlers through ButterKnife. The constructor mixes plain field lookups with clickable views.
 * Each clickable view is found, cast into an activity field where one exists, saved in a private
 * field and given a debouncing listener. Some handlers are reachable from more than one view:
 * clickMale and clickFemale are each called from both a text view and a layout. unbind, allowed
 * only once, reverses all of it by nulling the activity's fields and detaching every stored
 * listener.
 */
package com.alrelix.grouputil.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.auth.view.CountDownTextView;
import com.alrelix.grouputil.widget.image.CircleImageView;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null signals that the bindings were already cleared.
   */
  private RegisterActivity target;

  /**
   * Each clicked view is also kept here so unbind can remove its listener. The agreement link has
   * no activity field and is reachable only through viewAgreement.
   */
  private View viewDatePicker;

  private View viewUpload;

  private View viewMobileClear;

  private View viewSmsCodeClear;

  private View viewPwdClear;

  private View viewRegister;

  private View viewGetSmsCode;

  private View viewMaleText;

  private View viewFemaleText;

  private View viewMaleLayout;

  private View viewFemaleLayout;

  private View viewAgreement;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the lookup root, so the activity's layout holding these ids must already
    // be attached before this call.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view class throws IllegalStateException naming the quoted field, so a
    // mismatch between layout and field fails at bind time.
    target.etStep1Phone = Utils.findRequiredViewAsType(source, R.id.et_register_step1_phone, "field 'etStep1Phone'", EditText.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.vf_auth_register, "field 'viewFlipper'", ViewFlipper.class);
    target.tvSmsCountDown = Utils.findRequiredViewAsType(source, R.id.tv_register_step2_smscode, "field 'tvSmsCountDown'", CountDownTextView.class);
    target.etStep2Sms = Utils.findRequiredViewAsType(source, R.id.et_register_step2_smscode, "field 'etStep2Sms'", EditText.class);
    target.etStep2Pwd = Utils.findRequiredViewAsType(source, R.id.et_register_step2_pwd, "field 'etStep2Pwd'", EditText.class);
    target.etStep3Nick = Utils.findRequiredViewAsType(source, R.id.et_register_step3_nick, "field 'etStep3Nick'", EditText.class);
    // The date picker text view is both a field and a click target; it is looked up once and then
    // cast, so both uses share one instance.
    view = Utils.findRequiredView(source, R.id.tv_register_step3_datepicker, "field 'tvStep3DatePick' and method 'clickDatePick'");
    target.tvStep3DatePick = Utils.castView(view, R.id.tv_register_step3_datepicker, "field 'tvStep3DatePick'", TextView.class);
    viewDatePicker = view;
    // Debounced: clicks that arrive before the listener re-enables on the next main-thread post
    // are dropped, so a double tap calls clickDatePick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDatePick(v);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    // ivStep3Upload is cast to CircleImageView; a view of another class at this id fails the cast
    // here.
    view = Utils.findRequiredView(source, R.id.iv_register_step3_upload, "field 'ivStep3Upload' and method 'clickUpload'");
    target.ivStep3Upload = Utils.castView(view, R.id.iv_register_step3_upload, "field 'ivStep3Upload'", CircleImageView.class);
    viewUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUpload(v);
      }
    });
    target.tvUploadIcon = Utils.findRequiredViewAsType(source, R.id.tv_upload_icon, "field 'tvUploadIcon'", TextView.class);
    target.tvUpdateIcon = Utils.findRequiredViewAsType(source, R.id.tv_update_icon, "field 'tvUpdateIcon'", TextView.class);
    // The three clear buttons all forward to onClick(v), and the clicked view is the only input
    // that tells them apart.
    view = Utils.findRequiredView(source, R.id.btn_register_step1_mobile_clear, "field 'ibRegisterStep1MobileClear' and method 'onClick'");
    target.ibRegisterStep1MobileClear = Utils.castView(view, R.id.btn_register_step1_mobile_clear, "field 'ibRegisterStep1MobileClear'", ImageButton.class);
    viewMobileClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_step2_smscode_clear, "field 'ibRegisterStep2SmscodeClear' and method 'onClick'");
    target.ibRegisterStep2SmscodeClear = Utils.castView(view, R.id.btn_register_step2_smscode_clear, "field 'ibRegisterStep2SmscodeClear'", ImageButton.class);
    viewSmsCodeClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_register_step2_pwd_clear, "field 'ibRegisterStep2PwdClear' and method 'onClick'");
    target.ibRegisterStep2PwdClear = Utils.castView(view, R.id.ib_register_step2_pwd_clear, "field 'ibRegisterStep2PwdClear'", ImageButton.class);
    viewPwdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The register button is kept as a field on the activity as well as being the trigger for
    // clickStep2Register.
    view = Utils.findRequiredView(source, R.id.btn_register_step2_register, "field 'btnRegisterStep2Register' and method 'clickStep2Register'");
    target.btnRegisterStep2Register = Utils.castView(view, R.id.btn_register_step2_register, "field 'btnRegisterStep2Register'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickStep2Register(v);
      }
    });
    // The upload and birth layouts are bound as fields only, with no click handler.
    target.layoutRegisterStep3Upload = Utils.findRequiredViewAsType(source, R.id.layout_register_step3_upload, "field 'layoutRegisterStep3Upload'", RelativeLayout.class);
    target.layoutAcctBirth = Utils.findRequiredViewAsType(source, R.id.layout_acct_birth, "field 'layoutAcctBirth'", LinearLayout.class);
    // clickGetSms is the only handler on this button, unlike the login screen, where onClick also
    // runs.
    view = Utils.findRequiredView(source, R.id.btn_register_step1_getsmscode, "field 'btnStep1GetSmsCode' and method 'clickGetSms'");
    target.btnStep1GetSmsCode = Utils.castView(view, R.id.btn_register_step1_getsmscode, "field 'btnStep1GetSmsCode'", Button.class);
    viewGetSmsCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGetSms(v);
      }
    });
    // The male text and the male layout both call clickMale, so taps on either area reach the same
    // handler; the female pair mirrors this with clickFemale.
    view = Utils.findRequiredView(source, R.id.tv_step3_male, "field 'tvStep3Male' and method 'clickMale'");
    target.tvStep3Male = Utils.castView(view, R.id.tv_step3_male, "field 'tvStep3Male'", TextView.class);
    viewMaleText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMale(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_step3_female, "field 'tvStep3Female' and method 'clickFemale'");
    target.tvStep3Female = Utils.castView(view, R.id.tv_step3_female, "field 'tvStep3Female'", TextView.class);
    viewFemaleText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFemale(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_step3_male, "field 'layoutStep3Male' and method 'clickMale'");
    target.layoutStep3Male = Utils.castView(view, R.id.layout_step3_male, "field 'layoutStep3Male'", RelativeLayout.class);
    viewMaleLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMale(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_step3_female, "field 'layoutStep3Female' and method 'clickFemale'");
    target.layoutStep3Female = Utils.castView(view, R.id.layout_step3_female, "field 'layoutStep3Female'", RelativeLayout.class);
    viewFemaleLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFemale(v);
      }
    });
    // Only this listener calls the no-argument onClick overload, so that handler does not receive
    // the tapped view, unlike the clear buttons that call onClick(v).
    view = Utils.findRequiredView(source, R.id.tv_register_read_agreement_2, "method 'onClick'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Captured locally so this.target can be cleared first and the activity's fields can still be
    // reset afterwards.
    RegisterActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the 22 activity fields the constructor assigned, leaving none of them pointing
    // at views of the old layout.
    target.etStep1Phone = null;
    target.viewFlipper = null;
    target.tvSmsCountDown = null;
    target.etStep2Sms = null;
    target.etStep2Pwd = null;
    target.etStep3Nick = null;
    target.tvStep3DatePick = null;
    target.titleBar = null;
    target.ivStep3Upload = null;
    target.tvUploadIcon = null;
    target.tvUpdateIcon = null;
    target.ibRegisterStep1MobileClear = null;
    target.ibRegisterStep2SmscodeClear = null;
    target.ibRegisterStep2PwdClear = null;
    target.btnRegisterStep2Register = null;
    target.layoutRegisterStep3Upload = null;
    target.layoutAcctBirth = null;
    target.btnStep1GetSmsCode = null;
    target.tvStep3Male = null;
    target.tvStep3Female = null;
    target.layoutStep3Male = null;
    target.layoutStep3Female = null;

    // Detaching each listener releases its captured reference to the activity. viewMaleText and
    // viewMaleLayout are cleared separately because each holds its own listener.
    viewDatePicker.setOnClickListener(null);
    viewDatePicker = null;
    viewUpload.setOnClickListener(null);
    viewUpload = null;
    viewMobileClear.setOnClickListener(null);
    viewMobileClear = null;
    viewSmsCodeClear.setOnClickListener(null);
    viewSmsCodeClear = null;
    viewPwdClear.setOnClickListener(null);
    viewPwdClear = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewGetSmsCode.setOnClickListener(null);
    viewGetSmsCode = null;
    viewMaleText.setOnClickListener(null);
    viewMaleText = null;
    viewFemaleText.setOnClickListener(null);
    viewFemaleText = null;
    viewMaleLayout.setOnClickListener(null);
    viewMaleLayout = null;
    viewFemaleLayout.setOnClickListener(null);
    viewFemaleLayout = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
  }
}
