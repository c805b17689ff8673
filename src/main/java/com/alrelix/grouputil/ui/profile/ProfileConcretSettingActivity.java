package com.alrelix.grouputil.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;

/**
 * One group of settings, chosen by the "profile_concret_setting_type" extra: "msg" (sound and
 * vibration of new message notices), "chat" (clearing the chat records), "updownload"
 * (transfers only on WiFi) or "floatball" (the floating ball).
 */
public class ProfileConcretSettingActivity extends BaseActivity {

    /**
     * The values stored under these keys are "OPEN" or "CLOSED". The same keys are written into
     * the application's settings cache.
     */
    static final String KEY_VOICE = "IS_VOICE_OPEN";
    static final String KEY_VIBRATION = "IS_VIBRATION_OPEN";
    static final String KEY_FLOAT_BALL = "IS_FLOAT_BALL_OPEN";

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_concret_setting);
        // With a missing or unknown type, no row is made visible and no title is set.
        type = getIntent().getStringExtra("profile_concret_setting_type");
        if ("msg".equals(type)) {
            initTitleBar(getString(R.string.setting_msg));
            showSwitch(R.id.layout_setting_voice, R.id.sw_setting_voice, KEY_VOICE);
            showSwitch(R.id.layout_setting_vibration, R.id.sw_setting_vibration, KEY_VIBRATION);
        } else if ("chat".equals(type)) {
            initTitleBar(getString(R.string.setting_chat_record));
            View clear = findViewById(R.id.tv_setting_clear_chat);
            clear.setVisibility(View.VISIBLE);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClearChats();
                }
            });
        } else if ("updownload".equals(type)) {
            initTitleBar(getString(R.string.setting_up_download));
            findViewById(R.id.layout_setting_wifi_only).setVisibility(View.VISIBLE);
            CompoundButton wifiOnly = (CompoundButton) findViewById(R.id.sw_setting_wifi_only);
            // The WiFi-only choice is kept by NetworkSettings, not by CommonPrefs under a key.
            wifiOnly.setChecked(NetworkSettings.isOnlyWifiUploadDownload());
            wifiOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NetworkSettings.setOnlyWifiUploadDownload(isChecked);
                }
            });
        } else if ("floatball".equals(type)) {
            initTitleBar(getString(R.string.setting_float_ball));
            showSwitch(R.id.layout_setting_float_ball, R.id.sw_setting_float_ball, KEY_FLOAT_BALL);
        }
    }

    /**
     * A switch kept as "OPEN"/"CLOSED" under key, open when never set; the app's settings cache,
     * which the notices read, follows it.
     */
    private void showSwitch(int rowId, int switchId, final String key) {
        findViewById(rowId).setVisibility(View.VISIBLE);
        CompoundButton button = (CompoundButton) findViewById(switchId);
        // The state is set before the listener is attached, so showing the stored value does not
        // write it back.
        button.setChecked(isOpen(key));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOpen(key, isChecked);
            }
        });
    }

    boolean isOpen(String key) {
        // Any stored value other than "CLOSED", including none at all, counts as open.
        return !"CLOSED".equals(CommonPrefs.getInstance(getApplicationContext()).getString(key));
    }

    void setOpen(String key, boolean open) {
        String value = open ? "OPEN" : "CLOSED";
        CommonPrefs.getInstance(getApplicationContext()).putString(key, value);
        // Preferences are always written; the cache is updated only while the application instance
        // exists.
        if (GroupUtilApplication.instance != null) {
            GroupUtilApplication.instance.getSettingsCache().put(key, value);
        }
    }

    private void confirmClearChats() {
        getDialogManager().showOkCancelDialog(getString(R.string.setting_clear_chat_confirm), true, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Runs only after the user confirms the dialog.
                CoreManager.getCore(IMessageCore.class).clearAllMessages();
                toast(R.string.setting_clear_chat_done);
            }
        });
    }
}
