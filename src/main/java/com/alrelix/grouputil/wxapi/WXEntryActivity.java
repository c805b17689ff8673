/*
 * Activity that takes all its callback handling from ShareCallbackActivity; onCreate only calls
 * through to the superclass.
 */
package com.alrelix.grouputil.wxapi;

import android.os.Bundle;

import com.yy.android.sharesdk.auth.ShareCallbackActivity;

public class WXEntryActivity extends ShareCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
