/*
 * Builds a feedback screen whose single title-bar action submits the typed text. On API 23 and
 * later the submit first checks READ_PHONE_STATE and, if it is not granted, requests it instead of
 * sending anything. sendFeedback takes the logged-in user's imid, turns line breaks and '#' into
 * spaces in both values, and rejects text shorter than 5 characters. Otherwise it shows a progress
 * dialog and passes the formatted message to SuggestService. onSendFeedback, marked as a
 * CoreMethod for ISuggestClient, toasts success and closes that same dialog, so progressDialog is
 * the state the two paths share.
 */
package com.alrelix.grouputil.ui.profile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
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

import java.util.ArrayList;
import java.util.List;

public class SuggestFragment extends BaseFragment implements View.OnClickListener {

    private EditText feedbackInput;
    private TitleBar titleBar;
    private View rootView;
    /**
     * Created lazily on the first valid submit and reused afterwards, so it may still be null when
     * onSendFeedback runs.
     */
    private ConfirmDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_suggest, container, false);
        feedbackInput = (EditText) rootView.findViewById(R.id.edt_suggest);
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);

        TitleBar.TitleBarAction sendAction =
                new TitleBar.TitleBarAction("提交") {

                    @Override
                    public void performAction(View view) {
                        // Sending always goes through the permission check, never straight to
                        // sendFeedback.
                        checkPermissionAndSubmit();
                    }
                };
        TextView actionView = (TextView) titleBar.addAction(sendAction);


        return rootView;
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_layout_suggest;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    private void checkPermissionAndSubmit() {
        // Runtime permissions exist only from API 23, so older devices go directly to
        // sendFeedback.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionList = new ArrayList<>();

            if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Only one permission is checked, so size is 0 or 1; with 1 the request is made and
            // nothing is sent in this call.
            int size = permissionList.size();
            if (size > 0) {
                String[] permission = new String[size];
                for (int i = 0; i < size; i++) {
                    permission[i] = permissionList.get(i);
                }
                requestPhonePermissions(permission);
            } else {
                sendFeedback();
            }
        } else {
            sendFeedback();
        }
    }

    private void requestPhonePermissions(String[] permissions) {
        // 进行授权
        if (permissions.length > 0) {
            // Request code 0 is what a permission-result handler would receive back.
            requestPermissions(permissions, 0);
        }
    }

    private void sendFeedback() {
        // && evaluates left to right, so checkNetToast runs on every submit and the later checks
        // run only when it returns true.
        if ( checkNetToast() && feedbackInput != null&&progressDialogShown()) {
            UserInfo loginUser = CoreManager.getCore(UserInfoManager.class).getLoginUser();
            // Stays empty when no user is logged in; otherwise an imid of 12345 becomes "12345".
            String mobile = "";
            if (loginUser != null) {
                mobile = String.valueOf(loginUser.getImid());
            }
            String suggest_txt = feedbackInput.getText().toString().trim();
            Logger2.log(getActivity(), "suggest_txt =" + (suggest_txt == null ? "null" : suggest_txt));
            // Runs after trim, so "a\nb#c" becomes "a b c" with the same length.
            suggest_txt = sanitizeText(suggest_txt);
            mobile = sanitizeText(mobile);
            // The length check sees the sanitized text, so "hi" (2 chars) shows the minimum-5
            // toast while "hello" is sent.
            if (suggest_txt == null || suggest_txt.length() < 5) {
                toast(getString(R.string.str_input_exceed_min,5));
            } else {
                if (progressDialog == null)
                    progressDialog = new ConfirmDialog(getActivity(), false, false);
                // Skips showing again if a previous submit's dialog is still visible.
                if (!progressDialog.isShowing())
                    progressDialog.showProgress(getActivity(), getString(R.string.str_uploading_suggest), false);
                SuggestService suggestService = CoreManager.getCore(SuggestService.class);
                // For text "great app" and imid "12345" this gives "[contact:12345] great app".
                String msg = ContactMessageFormatter.formatContactMessage(
                        suggest_txt, mobile);
                suggestService.sendFeedback(getActivity(), msg, SuggestActivity.appId);
            }
        }
    }

    private String sanitizeText(String input) {
        // Null or empty input is returned unchanged, so callers get back exactly what they passed.
        if (TextUtils.isEmpty(input) || input == null) return input;

        return input.replace('\r', ' ').replace('\n', ' ').replace('#' , ' ');
    }
    @CoreMethod(targetClass = ISuggestClient.class)
    public void onSendFeedback() {
        toast(R.string.str_feedback_success);
        // The success toast shows even when no dialog exists; stopLoading and dismiss run only for
        // a dialog that is currently showing.
        if (progressDialogShown() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.stopLoading();
            progressDialog.dismiss();
        }
    }
}
