package com.alrelix.grouputil.ui.auth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil.widget.image.CircleImageView;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.IRegClient;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.auth.ProfileEditor;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.KeyboardUtils;
import com.alrelix.grouputil_framework.utils.PasswordUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.yy.android.independentlogin.entity.GrantResult;

import java.util.Calendar;
import java.util.Locale;

/**
 * Registration by phone number, in three steps of one ViewFlipper:
 *  1. the phone number; it must not be registered yet, then an SMS code is sent to it.
 *  2. the SMS code and a password; the code is checked, the account made and signed in.
 *  3. the profile: nickname, avatar, birthday and gender, saved with the title bar's "完成".
 * The ProfileEditor and the sign-in answer through IRegClient.
 */
public class RegisterActivity extends BaseActivity implements IRegClient {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.vf_auth_register)
    ViewFlipper viewFlipper;
    @BindView(R.id.et_register_step1_phone)
    EditText etStep1Phone;
    @BindView(R.id.btn_register_step1_mobile_clear)
    ImageButton ibRegisterStep1MobileClear;
    @BindView(R.id.btn_register_step1_getsmscode)
    Button btnStep1GetSmsCode;
    @BindView(R.id.et_register_step2_smscode)
    EditText etStep2Sms;
    @BindView(R.id.btn_register_step2_smscode_clear)
    ImageButton ibRegisterStep2SmscodeClear;
    @BindView(R.id.tv_register_step2_smscode)
    CountDownTextView tvSmsCountDown;
    @BindView(R.id.et_register_step2_pwd)
    EditText etStep2Pwd;
    @BindView(R.id.ib_register_step2_pwd_clear)
    ImageButton ibRegisterStep2PwdClear;
    @BindView(R.id.btn_register_step2_register)
    Button btnRegisterStep2Register;
    @BindView(R.id.layout_register_step3_upload)
    RelativeLayout layoutRegisterStep3Upload;
    @BindView(R.id.iv_register_step3_upload)
    CircleImageView ivStep3Upload;
    @BindView(R.id.tv_upload_icon)
    TextView tvUploadIcon;
    @BindView(R.id.tv_update_icon)
    TextView tvUpdateIcon;
    @BindView(R.id.et_register_step3_nick)
    EditText etStep3Nick;
    @BindView(R.id.layout_acct_birth)
    LinearLayout layoutAcctBirth;
    @BindView(R.id.tv_register_step3_datepicker)
    TextView tvStep3DatePick;
    @BindView(R.id.layout_step3_male)
    RelativeLayout layoutStep3Male;
    @BindView(R.id.tv_step3_male)
    TextView tvStep3Male;
    @BindView(R.id.layout_step3_female)
    RelativeLayout layoutStep3Female;
    @BindView(R.id.tv_step3_female)
    TextView tvStep3Female;

    private ProfileEditor registerService = CoreManager.getCore(ProfileEditor.class);
    private LoginAction authService = CoreManager.getCore(LoginAction.class);
    private AccountStore accountStore = CoreManager.getCore(AccountStore.class);

    private LoadingDialog loadingDialog;
    private TitleBar.TitleBarAction completeAction;

    /** The number being registered, set when the SMS code is asked for. */
    String phoneNumber = "";
    /** The password of step 2, kept to sign in once the account exists. */
    String password = "";
    /** "m" or "f"; empty until chosen. */
    String gender = "";
    /** The uploaded avatar's url; empty until an upload finishes. */
    String avatarUrl = "";

    /**
     * The three clear buttons follow their fields from here on. Their state before the first edit
     * comes from the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        titleBar.setActionTextColor(getResources().getColor(R.color.white_color));
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        updateTitle();
        // Each clear button is shown only while its field holds text, so clearing a field hides
        // its own button.
        watchClearButton(etStep1Phone, ibRegisterStep1MobileClear);
        watchClearButton(etStep2Sms, ibRegisterStep2SmscodeClear);
        watchClearButton(etStep2Pwd, ibRegisterStep2PwdClear);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Back leaves step 1 for the account screen and goes one step back from step 2. Step 3 comes
     * after the account exists, so back there goes on to the main screen.
     */
    private void navigateBack() {
        // Steps are 1 to 3, the displayed child plus one. Step 2 goes back to child 0 and keeps
        // the number already typed.
        int step = currentStep();
        if (step == 1) {
            ActivityNavigator.openAccount(this);
            finish();
        } else if (step == 2) {
            viewFlipper.setInAnimation(getApplicationContext(), R.anim.acct_right_in);
            viewFlipper.setOutAnimation(getApplicationContext(), R.anim.acct_left_out);
            viewFlipper.setDisplayedChild(0);
            updateTitle();
        } else {
            ActivityNavigator.openMain(this);
            finish();
        }
    }

    /**
     * The hardware back key is always consumed and follows the same step rules as the title bar's
     * back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    int currentStep() {
        return viewFlipper.getDisplayedChild() + 1;
    }

    /**
     * Takes step 1 to 3, not a child index: showStep(3) shows child 2. The title follows the new
     * step.
     */
    private void showStep(int step) {
        viewFlipper.setInAnimation(getApplicationContext(), R.anim.acct_right_in);
        viewFlipper.setOutAnimation(getApplicationContext(), R.anim.acct_left_out);
        viewFlipper.setDisplayedChild(step - 1);
        updateTitle();
    }

    /**
     * Step 3 gets the "完成" action that saves the profile; the other steps have none.
     */
    private void updateTitle() {
        if (currentStep() == 3) {
            titleBar.setTitle(getString(R.string.register_profile_title));
            // updateTitle can run again while on step 3. The null check adds the "完成" action only
            // once.
            if (completeAction == null) {
                completeAction = new TitleBar.TitleBarAction(getString(R.string.acct_complete)) {
                    @Override
                    public void performAction(View view) {
                        saveProfile();
                    }
                };
                titleBar.addAction(completeAction);
            }
        } else {
            titleBar.setTitle(getString(R.string.register));
            if (completeAction != null) {
                // The action is nulled after removal so that reaching step 3 again adds a fresh
                // one.
                titleBar.removeAction(completeAction);
                completeAction = null;
            }
        }
    }

    private void watchClearButton(final EditText editText, final View clearButton) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    // ------------------------------------------------------------------ clicks

    @OnClick(R.id.btn_register_step1_getsmscode)
    public void clickGetSms(View view) {
        String phone = etStep1Phone.getText().toString().trim();
        if (StringUtils2.isBlank(phone)) {
            ToastUtils.show(getApplicationContext(), R.string.acct_phone_number_not_empty);
            return;
        }
        // Kept before the check, because every later callback (SMS, register, sign-in, saving)
        // uses this field and not the edit text.
        phoneNumber = phone;
        KeyboardUtils.hideKeyboard(this);
        showProgress(getString(R.string.register_checking));
        // The number must be free before a code is sent to it; onCheckRegisterSuc goes on.
        registerService.checkRegister(phoneNumber, 0);
    }

    @OnClick(R.id.btn_register_step2_register)
    public void clickStep2Register(View view) {
        // Unlike the phone number, the code and password are not trimmed.
        String sms = etStep2Sms.getText().toString();
        String pwd = etStep2Pwd.getText().toString();
        if (StringUtils2.isBlank(sms)) {
            ToastUtils.show(getApplicationContext(), R.string.acct_smscode_not_empty);
        } else if (StringUtils2.isBlank(pwd)) {
            ToastUtils.show(getApplicationContext(), R.string.acct_pwd_not_empty);
        } else if (!tvSmsCountDown.isRunning()) {
            ToastUtils.show(getApplicationContext(), "验证码已过期，请重新获取");
        } else if (!PasswordUtils.isValid(pwd)) {
            ToastUtils.show(getApplicationContext(), "请输入4-20个数字、字母或组合");
        } else {
            // Stored before the request, because onRegSuc signs in with it and onGetUserInfoSuc
            // saves it for auto-login.
            password = pwd;
            KeyboardUtils.hideKeyboard(this);
            showProgress(getString(R.string.register_registering));
            // onCheckSmsSuc makes the account.
            registerService.checkSmsCode(phoneNumber, sms);
        }
    }

    @OnClick({R.id.iv_register_step3_upload})
    public void clickUpload(View view) {
        setHeaderIcon(this);
    }

    @OnClick(R.id.tv_register_step3_datepicker)
    public void clickDatePick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date eighteen years back.
        calendar.add(Calendar.YEAR, -18);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0, so 0 (January) is written as 1.
                tvStep3DatePick.setText(formatBirthday(year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Zero-padded, for example (1999, 3, 7) gives "1999-03-07". Locale.US keeps the digits ASCII.
     */
    static String formatBirthday(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @OnClick({R.id.tv_step3_male, R.id.layout_step3_male})
    public void clickMale(View view) {
        selectGender("m");
    }

    @OnClick({R.id.tv_step3_female, R.id.layout_step3_female})
    public void clickFemale(View view) {
        selectGender("f");
    }

    /**
     * Both the row and its label carry the selected state. Exactly one pair is selected after any
     * call.
     */
    private void selectGender(String gender) {
        this.gender = gender;
        layoutStep3Male.setSelected("m".equals(gender));
        tvStep3Male.setSelected("m".equals(gender));
        layoutStep3Female.setSelected("f".equals(gender));
        tvStep3Female.setSelected("f".equals(gender));
    }

    @OnClick({R.id.btn_register_step1_mobile_clear, R.id.btn_register_step2_smscode_clear, R.id.ib_register_step2_pwd_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register_step1_mobile_clear:
                etStep1Phone.setText("");
                break;
            case R.id.btn_register_step2_smscode_clear:
                etStep2Sms.setText("");
                break;
            case R.id.ib_register_step2_pwd_clear:
                etStep2Pwd.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * The user agreement.
     */
    @OnClick(R.id.tv_register_read_agreement_2)
    public void onClick() {
        ActivityNavigator.openWebView(this, getString(R.string.register_agreement), UriConfig.getActivityPageUrl());
    }

    /**
     * Step 3: the nickname is required, the rest may stay empty.
     */
    void saveProfile() {
        String nick = etStep3Nick.getText().toString().trim();
        if (StringUtils2.isBlank(nick)) {
            ToastUtils.show(getApplicationContext(), R.string.acct_nick_not_empty);
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        showProgress(getString(R.string.register_saving));
        // The birthday is whatever the date text view shows. Gender may be empty, and avatarUrl
        // stays empty while an upload is still running or after it failed.
        registerService.saveUserProfile(this, "reg", "", nick, avatarUrl,
                tvStep3DatePick.getText().toString(), gender, "", "");
    }

    // ------------------------------------------------------------------ avatar

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped. 100 clips tempFile, 101 clips the returned uri,
        // and 102 uploads the clipped picture.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            gotoClipActivity(Uri.fromFile(tempFile));
        } else if (requestCode == 101 && data != null) {
            gotoClipActivity(data.getData());
        } else if (requestCode == 102 && data != null && data.getData() != null) {
            uploadAvatar(getRealFilePathFromUri(this, data.getData()));
        }
    }

    /**
     * Shows the clipped picture at once; the url saved with the profile is the uploaded one.
     */
    private void uploadAvatar(String path) {
        // An empty path leaves the avatar and its labels as they were.
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        ImageLoader.loadImage(this, path, ivStep3Upload);
        tvUploadIcon.setVisibility(View.GONE);
        tvUpdateIcon.setVisibility(View.VISIBLE);
        UploadMission mission = UploadMission.uploadOpenInfo(path, false);
        CoreManager.getCore(IUploadManager.class).upload(this, mission, new UploadMissionListener() {
            @Override
            public void onProgress(UploadMission uploadMission, float rate, long loaded, long total) {
            }

            @Override
            public void onFinished(UploadMission uploadMission, String completeUrl) {
                // Only a finished upload sets the url. An error keeps the previous value, empty or
                // an earlier upload.
                avatarUrl = completeUrl;
            }

            @Override
            public void onError(UploadMission uploadMission, int errorNo, String errorMsg) {
                postToast(getString(R.string.register_avatar_upload_fail));
            }
        });
    }

    // ------------------------------------------------------------------ progress

    private void showProgress(String message) {
        // One dialog serves every stage of the flow. Later calls only change its message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, message, 5000);
        } else {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    private void dismissProgress() {
        // Safe to call when nothing is shown, which onDestroy relies on.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every failure callback ends here. The dialog always closes, and an empty message shows no
     * toast.
     */
    private void fail(String message) {
        dismissProgress();
        if (StringUtils2.isNotEmpty(message)) {
            ToastUtils.show(getApplicationContext(), message);
        }
    }

    // ------------------------------------------------------------------ IRegClient

    @Override
    public void onCheckRegisterSuc() {
        // The dialog stays up; onGetSmsSuc or onGetSmsFail closes it.
        registerService.sendSmsCode(phoneNumber);
    }

    @Override
    public void onCheckRegisterSucWithFailCode(int failCode, String reason) {
        // Without a reason the generic text gets the code appended, for example failCode 3 gives
        // "…(3)".
        fail(StringUtils2.isEmpty(reason) ? getString(R.string.register_check_fail) + "(" + failCode + ")" : reason);
    }

    @Override
    public void onCheckRegisterFail(String msg) {
        fail(msg);
    }

    @Override
    public void onAccountExisted(String msg) {
        // The server's message is not shown; a fixed text is shown instead.
        fail(getString(R.string.register_account_existed));
    }

    @Override
    public void onGetSmsSuc() {
        dismissProgress();
        // A resend from step 2 also lands here, so the step moves only from step 1. The code field
        // is cleared and the countdown restarts each time.
        if (currentStep() == 1) {
            showStep(2);
        }
        etStep2Sms.setText("");
        tvSmsCountDown.setVisibility(View.VISIBLE);
        long now = System.currentTimeMillis();
        tvSmsCountDown.startCountDown(now, now + CommonConfig.SMS_COUNT_DOWN_TIME,
                getString(R.string.acct_get_sms_again), getString(R.string.acct_sms_count_down_string_format));
        // Resending is possible only after the countdown stops. It shows no progress dialog.
        tvSmsCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tvSmsCountDown.isRunning()) {
                    registerService.sendSmsCode(phoneNumber);
                }
            }
        });
    }

    @Override
    public void onGetSmsFail(String reason) {
        fail(reason);
    }

    @Override
    public void onCheckSmsSuc(String ticket) {
        // The ticket from the code check authorises creating the account with the password from
        // step 2.
        registerService.register(phoneNumber, 0, ticket, password);
    }

    @Override
    public void onCheckSmsFail(String reason) {
        fail(reason);
    }

    /**
     * The account exists; it is signed in so that step 3 can save its profile.
     */
    @Override
    public void onRegSuc() {
        authService.login("reg", phoneNumber, password);
    }

    @Override
    public void onRegFail(String msg) {
        fail(msg);
    }

    @Override
    public void onLoginSuc(GrantResult grantResult) {
        // Stored first, because onGetBusiTokenSuc reads the uid back from the store for binding
        // the push id.
        accountStore.setAccountUid(grantResult.getUid());
        // From here the chain runs busi token, push id binding, user info, then step 3. The dialog
        // stays up until it ends or fails.
        authService.requestBusiToken("reg", "1", "context", CoreManager.getCore(IPushManager.class).getPushId(), 2);
    }

    @Override
    public void onLoginFail(String msg) {
        fail(msg);
    }

    @Override
    public void onGetBusiTokenSuc(String busiToken) {
        accountStore.setBusiToken(busiToken);
        CoreManager.getCore(IPushManager.class).bindPushId("reg", accountStore.getAccountUid(),
                CoreManager.getCore(IPushManager.class).getPushId());
    }

    @Override
    public void onGetBusiTokenSuc2(String busiToken, boolean isNew) {
        // isNew is not used; both token callbacks take the same path.
        onGetBusiTokenSuc(busiToken);
    }

    @Override
    public void onGetBusiTokenError(String msg) {
        fail(msg);
    }

    @Override
    public void onGetBusiTokenFail(String resultCode) {
        // The result code itself becomes the toast text.
        fail(resultCode);
    }

    @Override
    public void onBindPushIdSuc() {
        CoreManager.getCore(UserInfoManager.class).requestLoginUserInfo("reg", accountStore.getAccountUid());
    }

    @Override
    public void onBindPushIdFail(String errorMsg) {
        // A blank message falls back to a fixed text; the error variant below uses a different
        // one.
        fail(StringUtils2.isBlank(errorMsg) ? getString(R.string.bind_push_id_exception) : errorMsg);
    }

    @Override
    public void onBindPushIdError(String errorMsg) {
        fail(StringUtils2.isBlank(errorMsg) ? getString(R.string.bind_push_id_error) : errorMsg);
    }

    /**
     * Signed in: the password is kept for the next start, and step 3 asks for the profile.
     */
    @Override
    public void onGetUserInfoSuc(UserInfo userInfo) {
        // The only dismissal on the success path between step 2 and step 3.
        dismissProgress();
        accountStore.saveAutoLoginAccount(userInfo.getUid(), phoneNumber);
        accountStore.saveAutoLoginPwd(userInfo.getUid(), password);
        showStep(3);
    }

    @Override
    public void onGetUserInfoFail(String resultCode) {
        fail("获取用户信息失败");
    }

    @Override
    public void onGetUserInfoError(String msg) {
        fail("获取用户信息出错");
    }

    /**
     * The profile is saved; a new user is shown groups to join first.
     */
    @Override
    public void onUpdateUserInfoSuc() {
        dismissProgress();
        ActivityNavigator.startIntent(this, new Intent(this, RecommendActivity.class));
        // Finished so that back from the next screen does not return to registration.
        finish();
    }

    @Override
    public void onUpdateUserInfoFail(String msg) {
        fail(msg);
    }

    @Override
    public void onUpdateUserInfoError(String msg) {
        fail(msg);
    }
}
