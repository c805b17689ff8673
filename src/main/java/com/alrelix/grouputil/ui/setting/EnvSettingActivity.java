/*
 * Lets the user choose among the DEV, PRODUCT and TEST URI settings of Env. initViews checks the
 * radio button that matches the current setting. The listener records each new choice in
 * uriSetting, and onPause writes that field back to Env, so a choice takes effect only once the
 * screen is paused.
 */
package com.alrelix.grouputil.ui.setting;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil_core.Env;

public class EnvSettingActivity extends BaseActivity{
    private RadioGroup radioGroup;
    private Env.UriSetting uriSetting;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_setting);
        initViews();
    }

    private void initViews(){
        radioGroup = (RadioGroup) findViewById(R.id.rg_uri_setting);
        // The listener is attached before any button is checked, so the first setChecked call also
        // fires it; that call only re-assigns the value just read from Env.
        radioGroup.setOnCheckedChangeListener(checkedListener);
        RadioButton devRb = (RadioButton) findViewById(R.id.rb_uri_setting_dev);
        RadioButton productRb = (RadioButton) findViewById(R.id.rb_uri_setting_product);
        RadioButton testRb = (RadioButton) findViewById(R.id.rb_uri_setting_test);
        uriSetting = Env.getInstance().getUriSetting();
        // If the current setting matches none of the three values, no button starts checked.
        if(uriSetting == Env.UriSetting.DEV){
            devRb.setChecked(true);
        }else if(uriSetting == Env.UriSetting.PRODUCT){
            productRb.setChecked(true);
        }else if(uriSetting == Env.UriSetting.TEST){
            testRb.setChecked(true);
        }
    }
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ids other than the three buttons leave uriSetting unchanged.
            switch (checkedId){
                case R.id.rb_uri_setting_dev:
                    uriSetting = Env.UriSetting.DEV;
                    break;
                case R.id.rb_uri_setting_product:
                    uriSetting = Env.UriSetting.PRODUCT;
                    break;
                case R.id.rb_uri_setting_test:
                    uriSetting = Env.UriSetting.TEST;
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here rather than on each check means the choice is written whenever the activity
        // leaves the foreground, including when it finishes.
        Env.getInstance().setUriSetting(uriSetting);
    }
}
