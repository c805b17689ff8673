/*
 * Screen that edits the signed-in user's profile in working fields and sends them all in one save.
 * onCreate fills the fields from a UserInfo extra or the account's cached info, showProfile copies
 * them to the rows, and showMode switches between the rows and the nickname and signature panels.
 * The done action and the back key both depend on mode: in a panel they return to the rows, while
 * on the rows done saves through ProfileEditor and back leaves. A picked avatar is clipped and
 * then uploaded, and avatarUpload with saveWaiting lets a save tapped during the upload wait for
 * the uploaded url.
 */
package com.alrelix.grouputil.ui.profile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TextCountWatcher;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.ProfileEditor;
import com.alrelix.grouputil_core.auth.bean.IUpdateProfileClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.Calendar;
import java.util.Locale;

/**
 * Edits the signed-in user's profile. The rows show avatar, nickname, gender, birthday, location
 * and signature; nickname and signature are edited in panels of the same screen, the title bar's
 * action finishing a panel or, on the rows, saving the whole profile through ProfileEditor (the
 * answer comes through IUpdateProfileClient). A "profile_mood_msg" extra gives a new signature.
 */
public class ProfileEditActivity extends BaseActivity implements IUpdateProfileClient {

    /**
     * Selects which of the three layouts showMode makes visible; navigateBack, onKeyDown, onDone
     * and the upload's finish handler all branch on it.
     */
    static final int MODE_LIST = 0;
    static final int MODE_NICK = 1;
    static final int MODE_MOOD = 2;
    /**
     * Shared by the counter watcher and onDone's check, so a 141-character signature keeps the
     * panel open with a toast while 140 is accepted.
     */
    static final int MOOD_MAX_LENGTH = 140;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.layout_profile_edit)
    LinearLayout layoutProfileEdit;
    @BindView(R.id.iv_profile_edit_head)
    ImageView ivProfileEditHead;
    @BindView(R.id.tv_profile_edit_nick)
    TextView tvProfileEditNick;
    @BindView(R.id.tv_profile_edit_gender)
    TextView tvProfileEditGender;
    @BindView(R.id.layout_profile_edit_gender)
    LinearLayout layoutProfileEditGender;
    @BindView(R.id.tv_profile_edit_birth)
    TextView tvProfileEditBirth;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_profile_edit_mood_msg)
    TextView tvMoodMsg;
    @BindView(R.id.layout_edit_nick_name)
    View layout_edit_nick_name;
    @BindView(R.id.et_nick_name)
    EditText etProfileEditNick;
    @BindView(R.id.layout_edit_mood_text)
    RelativeLayout layoutEditMoodText;
    @BindView(R.id.et_mood_msg)
    EditText etMoodMsg;
    @BindView(R.id.et_mood_msg_count)
    TextView countView;

    int mode = MODE_LIST;
    /**
     * Working copies that edits change until onDone on the rows sends them; readUserInfo turns
     * null values into "", so none of them is null.
     */
    String nick = "";
    String avatar = "";
    /** "m" or "f" as saved; empty when not set. */
    String gender = "";
    String birthday = "";
    String address = "";
    String moodText = "";
    /** The avatar upload still running; a save tapped meanwhile waits for its answer. */
    UploadMission avatarUpload;
    /**
     * Set by onDone when an upload is running. The error handler clears it and dismisses the
     * dialog, while the finish handler reruns onDone, which recomputes it to false because
     * avatarUpload is null by then.
     */
    boolean saveWaiting;

    private TitleBar.TitleBarAction doneAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        initTitleBar(getString(R.string.profile_edit_title));
        // Goes through navigateBack so an open panel closes before the screen does.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.white_color));
        doneAction = new TitleBar.TitleBarAction(getString(R.string.acct_complete)) {
            @Override
            public void performAction(View view) {
                onDone();
            }
        };
        titleBar.addAction(doneAction);
        // The counter under the signature field tracks its length against MOOD_MAX_LENGTH.
        etMoodMsg.addTextChangedListener(new TextCountWatcher(countView, MOOD_MAX_LENGTH));

        // The "flag_ext_data" extra wins; only without it is the cached info for the signed-in uid
        // read, and if that is also null every field stays "".
        UserInfo info = (UserInfo) getIntent().getSerializableExtra("flag_ext_data");
        if (info == null) {
            info = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(
                    CoreManager.getCore(AccountStore.class).getAccountUid(), false);
        }
        readUserInfo(info);
        // Applied after readUserInfo so the extra overrides the profile's own signature.
        String mood = getIntent().getStringExtra("profile_mood_msg");
        if (mood != null) {
            moodText = mood;
        }
        showProfile();
        // Starting in MODE_LIST also hides the gender chooser and the keyboard.
        showMode(MODE_LIST);
    }

    private void readUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        nick = orEmpty(info.getNick());
        avatar = orEmpty(info.getAvatar());
        gender = genderCodeOf(info.getGender());
        birthday = orEmpty(info.getBirthday());
        address = orEmpty(info.getLocation());
        moodText = orEmpty(info.getMoodText());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Profiles come back with "男"/"女" and are saved with "m"/"f".
     */
    static String genderCodeOf(String gender) {
        // Accepts both the displayed and the stored forms, so an already coded value passes
        // through unchanged, e.g. "女" or "f" both give "f"; anything else, null included, gives ""
        // (unset).
        if ("男".equals(gender) || "m".equals(gender)) {
            return "m";
        } else if ("女".equals(gender) || "f".equals(gender)) {
            return "f";
        }
        return "";
    }

    void showProfile() {
        tvProfileEditNick.setText(nick);
        // Inverse of genderCodeOf for display; an unset gender shows an empty row.
        tvProfileEditGender.setText("m".equals(gender) ? "男" : "f".equals(gender) ? "女" : "");
        tvProfileEditBirth.setText(birthday);
        tvAddress.setText(address);
        tvMoodMsg.setText(moodText);
        // An empty avatar falls back to the bundled default head picture.
        if (StringUtils2.isEmpty(avatar)) {
            ImageLoader.loadResourceImage(this, R.drawable.default_head, ivProfileEditHead);
        } else {
            ImageLoader.loadImage(this, avatar, ivProfileEditHead);
        }
    }

    void showMode(int mode) {
        this.mode = mode;
        // Exactly one of the three layouts is visible at a time, and the gender chooser closes on
        // every switch.
        layoutProfileEdit.setVisibility(mode == MODE_LIST ? View.VISIBLE : View.GONE);
        layout_edit_nick_name.setVisibility(mode == MODE_NICK ? View.VISIBLE : View.GONE);
        layoutEditMoodText.setVisibility(mode == MODE_MOOD ? View.VISIBLE : View.GONE);
        layoutProfileEditGender.setVisibility(View.GONE);
        // Entering a panel reloads its field from the working copy, so text abandoned with back is
        // dropped; the cursor is put at the end.
        if (mode == MODE_NICK) {
            etProfileEditNick.setText(nick);
            etProfileEditNick.setSelection(etProfileEditNick.length());
        } else if (mode == MODE_MOOD) {
            etMoodMsg.setText(moodText);
            etMoodMsg.setSelection(etMoodMsg.length());
        } else {
            hideIME();
        }
    }

    private void navigateBack() {
        if (mode != MODE_LIST) {
            showMode(MODE_LIST);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors navigateBack: in a panel the key is consumed (true) and the rows return; on the
        // rows default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode != MODE_LIST) {
            showMode(MODE_LIST);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In a panel the edited value is taken over; on the rows the profile is saved.
     */
    void onDone() {
        if (mode == MODE_NICK) {
            // The nickname is trimmed, and a blank one keeps the panel open with a toast, leaving
            // nick unchanged.
            String value = etProfileEditNick.getText().toString().trim();
            if (StringUtils2.isBlank(value)) {
                toast(R.string.acct_nick_not_empty);
                return;
            }
            nick = value;
            showProfile();
            showMode(MODE_LIST);
        } else if (mode == MODE_MOOD) {
            // The signature is not trimmed; its length is counted in Java chars, the same unit the
            // counter watcher was given.
            String value = etMoodMsg.getText().toString();
            if (value.length() > MOOD_MAX_LENGTH) {
                toast("字数请勿超过140字");
                return;
            }
            moodText = value;
            showProfile();
            showMode(MODE_LIST);
        } else {
            // The progress dialog goes up first; the IUpdateProfileClient callbacks or the
            // upload's error handler take it down.
            getDialogManager().showProgressDialog(this, getString(R.string.profile_saving));
            // While an upload runs only the wait is recorded; the finish handler calls onDone
            // again, which then saves with the uploaded url.
            saveWaiting = avatarUpload != null;
            if (!saveWaiting) {
                // Every working field goes in one call; the answer comes back through the
                // onUpdateProfile callbacks below.
                CoreManager.getCore(ProfileEditor.class).saveUserProfile(this, "profile_edit", "", nick, avatar,
                        birthday, gender, address, moodText);
            }
        }
    }

    public void clickView(View view) {
        // Each row's layout and its text view share one action, so a tap on either one behaves the
        // same.
        switch (view.getId()) {
            case R.id.layout_head_icon:
            case R.id.iv_profile_edit_head:
                setHeaderIcon(this);
                break;
            case R.id.layout_edit_nick:
            case R.id.tv_profile_edit_nick:
                showMode(MODE_NICK);
                break;
            case R.id.layout_gender:
            case R.id.tv_profile_edit_gender:
                // Toggles the chooser; picking a gender below stores its code, refreshes the rows
                // and closes it.
                layoutProfileEditGender.setVisibility(layoutProfileEditGender.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.ib_profile_edit_male:
                gender = "m";
                showProfile();
                layoutProfileEditGender.setVisibility(View.GONE);
                break;
            case R.id.ib_profile_edit_female:
                gender = "f";
                showProfile();
                layoutProfileEditGender.setVisibility(View.GONE);
                break;
            case R.id.layout_birth:
            case R.id.tv_profile_edit_birth:
                pickBirthday();
                break;
            case R.id.layout_location:
            case R.id.tv_address:
                editAddress();
                break;
            case R.id.layout_mood_msg:
                showMode(MODE_MOOD);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.button_clear_nick)
    public void onClearNick() {
        etProfileEditNick.setText("");
    }

    private void pickBirthday() {
        // The picker opens at today minus 18 years, not at the saved birthday.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, hence month + 1, so month 0 is written "01";
                // Locale.US keeps the digits ASCII and zero-padded.
                birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                showProfile();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void editAddress() {
        // Cancel leaves address untouched; confirm stores the text as given, even empty.
        getDialogManager().showInputDialog(getString(R.string.profile_location), address, R.layout.layout_input_dialog,
                new ConfirmDialog.InputCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(String text) {
                        address = text;
                        showProfile();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. Request 100 clips the file at tempFile, 101
        // clips the returned uri, and 102 uploads the file behind the returned uri.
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
     * The clipped picture shows at once; the uploaded url is what the profile saves. A failed upload
     * shows the avatar to be saved again. The answers come on the upload thread.
     */
    private void uploadAvatar(String path) {
        // An empty path stops here, before any preview or upload.
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        // The local picture is only a preview; avatar keeps the old value until the upload
        // finishes.
        ImageLoader.loadImage(this, path, ivProfileEditHead);
        final UploadMission mission = UploadMission.uploadOpenInfo(path, false);
        // A later pick replaces this, so the identity checks below make an older mission's answers
        // do nothing.
        avatarUpload = mission;
        CoreManager.getCore(IUploadManager.class).upload(this, mission, new UploadMissionListener() {
            @Override
            public void onProgress(UploadMission uploadMission, float rate, long loaded, long total) {
            }

            @Override
            public void onError(UploadMission uploadMission, int errorNo, String errorMsg) {
                // Both answers arrive off the main thread, so the toast goes through postToast and
                // the state changes are posted to the handler.
                postToast(getString(R.string.register_avatar_upload_fail));
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (avatarUpload == mission) {
                            avatarUpload = null;
                            // Because avatar still holds the previous value, showProfile puts the
                            // old picture back over the preview.
                            showProfile();
                            // A save that waited is dropped and its dialog closed; the user has to
                            // tap save again.
                            if (saveWaiting) {
                                saveWaiting = false;
                                getDialogManager().dismissDialog();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFinished(UploadMission uploadMission, final String completeUrl) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (avatarUpload == mission) {
                            avatarUpload = null;
                            avatar = completeUrl;
                            // The save resumes only when the rows are showing; onDone then finds
                            // avatarUpload null and calls saveUserProfile.
                            if (saveWaiting && mode == MODE_LIST) {
                                onDone();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The upload's answers still posted to the handler no longer touch this screen.
        avatarUpload = null;
        super.onDestroy();
    }

    // ------------------------------------------------------------------ IUpdateProfileClient

    @Override
    public void onUpdateProfileSuc() {
        // On success UserInfoManager is asked to fetch the account's info again before the screen
        // closes.
        getDialogManager().dismissDialog();
        CoreManager.getCore(UserInfoManager.class).requestUserInfo("profile_edit",
                CoreManager.getCore(AccountStore.class).getAccountUid());
        toast(R.string.profile_saved);
        finish();
    }

    @Override
    public void onUpdateProfileError(String errMsg) {
        // Error and failure differ only in the toast text; the screen stays open, so the edits are
        // kept for another try.
        getDialogManager().dismissDialog();
        toast("保存出错:" + errMsg);
    }

    @Override
    public void onUpdateProfileFail(String errMsg) {
        getDialogManager().dismissDialog();
        toast("保存失败:" + errMsg);
    }

    /**
     * The interface's user-info callbacks have no work on this screen.
     */
    @Override
    public void onGetUserInfoSuc(UserInfo userInfo) {
    }

    @Override
    public void onGetUserInfoFail(String errMsg) {
    }
}
