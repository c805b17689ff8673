/*
 * Collects a feedback text and sends it through SuggestService. A text watcher enables the submit
 * action only at five or more characters and shows the current count. Submitting checks the
 * READ_PHONE_STATE permission on API 23 and above; sendSuggest then trims and sanitises the text,
 * adds the logged-in user's imid, shows a progress dialog and sends. onSendFeedback, marked as an
 * ISuggestClient handler, confirms success, hides the dialog and closes the screen a second later.
 * appId is static, read from the launching intent and passed with every send.
 */
package com.alrelix.grouputil.ui.profile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.profile.format.ContactMessageFormatter;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.setting.ISuggestClient;
import com.alrelix.grouputil_core.setting.SuggestService;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SuggestActivity extends BaseActivity {
    private EditText suggestEdit;
    private TextView submitButton;
    private TextView countText;
    private TitleBar titleBar;
    private ConfirmDialog loadingDialog;
    /**
     * Static, so a value stays set for later instances; onCreate overwrites it whenever there is
     * an intent, with null if "extra_app_id" is absent.
     */
    public static String appId = null;

    /**
     * Any editor action triggers submit and is reported as handled by returning true.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            submit();
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        if (getIntent() != null) {
            appId = getIntent().getStringExtra("extra_app_id");
        }
        initViews();
        // The task runs on the timer's own thread 100 ms after onCreate and toggles the soft
        // keyboard once.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager) SuggestActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100); // 整个获取意见页面出现之后让键盘自动显示
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.txt_count);
        suggestEdit = (EditText) findViewById(R.id.edt_suggest);
        suggestEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text: "  abc  " has 7 chars and enables submit, though
                // sendSuggest later trims it to 3 and refuses it.
                if (suggestEdit.getText().length() >= 5) {
                    updateSubmitButton(true);
                } else {
                    updateSubmitButton(false);
                }
                countText.setText(String.valueOf(suggestEdit.getText().length()));
            }
        });
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.str_feedback_page_title));
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard only while canShowStatusView is true, and logs any throwable
                // so that finish still runs.
                if (canShowStatusView()) {
                    try {
                        KeyboardUtils.hideSoftInput(SuggestActivity.this);
                    } catch (Throwable e) {
                        Logger2.error(this, e);
                    }
                }
                finish();
            }
        });

        TitleBar.TitleBarAction submitAction = new TitleBar.TitleBarAction("提交") {

            @Override
            public void performAction(View view) {
                submit();
            }
        };
        // addAction's returned view is cast to TextView so updateSubmitButton can recolour and
        // enable it; it starts disabled because the field starts empty.
        submitButton = (TextView) titleBar.addAction(submitAction);
        updateSubmitButton(false);
    }

    /**
     * Text colour and enabled state always change together, so a greyed button never accepts taps.
     */
    private void updateSubmitButton(boolean isButtonEnable) {
        if (isButtonEnable) {
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.create_complete_text_color_enable));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.create_complete_text_color_disable));
            submitButton.setEnabled(false);
        }
    }

    private void submit() {
        // On API 23 and above, a missing READ_PHONE_STATE grant turns the tap into a permission
        // request only, and nothing is sent on that tap. Below 23, or with the grant already held,
        // the text goes out at once.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> neededPermissions = new ArrayList<>();
            String readPhoneState = Manifest.permission.READ_PHONE_STATE;
            if (checkSelfPermission(readPhoneState) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(readPhoneState);
                //运行时权限
                int size = neededPermissions.size();
                if (size > 0) {
                    String[] permissions = new String[size];
                    for (int i = 0; i < size; i++) {
                        permissions[i] = neededPermissions.get(i);
                    }
                    requestPermissionsIfNeeded(permissions);
                }
            } else {
                sendSuggest();
            }
        } else {
            sendSuggest();
        }
    }

    private void requestPermissionsIfNeeded(String[] permissions) {
        if (permissions.length <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // Requests with code 0; the API level is checked again because this method takes any
            // array.
            requestPermissions(permissions, 0);
        }
    }

    private void sendSuggest() {
        // Returns without sending when checkNetToast returns false, when the edit field is
        // missing, or when canShowStatusView is false.
        if (!checkNetToast()) {
            return;
        }
        if (suggestEdit == null || !canShowStatusView()) {
            return;
        }
        UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getLoginUser();
        // imid stays an empty string when no user is logged in.
        String imid = "";
        if (userInfo != null) {
            imid = String.valueOf(userInfo.getImid());
        }
        String suggest_txt = suggestEdit.getText().toString().trim();
        Logger2.info(this, "suggest_txt =" + ((suggest_txt == null) ? "null" : suggest_txt));
        // Sanitising follows the log call, so the log holds the raw trimmed text.
        suggest_txt = sanitizeText(suggest_txt);
        imid = sanitizeText(imid);
        // Re-checks the five-character minimum on the trimmed text, since the watcher counted
        // surrounding spaces.
        if (suggest_txt != null && suggest_txt.length() >= 5) {
            // The dialog is created once and reused, and the isShowing check keeps a repeated
            // submit from showing the progress again.
            if (loadingDialog == null) {
                loadingDialog = new ConfirmDialog(this, false, false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.showProgress(this, getString(R.string.str_uploading_suggest), false);
            }
            SuggestService suggestService = CoreManager.getCore(SuggestService.class);
            // The formatter combines the sanitised text and imid into the single content string
            // that is sent.
            String content = ContactMessageFormatter.formatContactMessage(suggest_txt, imid);
            suggestService.sendFeedback(this, content, appId);
        } else {
            toast(getString(R.string.str_input_exceed_min, 5));
        }
    }

    /**
     * Replaces each carriage return, line feed and '#' with a space, so "a#b\nc" becomes "a b c";
     * empty or null input is returned unchanged.
     */
    private String sanitizeText(String txt) {
        if (!TextUtils.isEmpty(txt) && txt != null) {
            final String replac = " ";
            txt = txt.replace('\r', replac.charAt(0));
            txt = txt.replace('\n', replac.charAt(0));
            txt = txt.replace('#', replac.charAt(0));
        }
        return txt;
    }

    @CoreMethod(targetClass = ISuggestClient.class)
    public void onSendFeedback() {
        toast(R.string.str_feedback_success);
        // The success toast shows in every case, but hiding the dialog and the delayed finish
        // happen only while canShowStatusView is true.
        if (canShowStatusView()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hideProgress();
                loadingDialog.dismissDialog();
            }
            // 1秒之后关闭该页面
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

}
