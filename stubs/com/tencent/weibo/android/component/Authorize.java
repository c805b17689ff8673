/*
 * Plain stand-in for the Tencent Weibo SDK's web sign-in screen (com.tencent.weibo.android.component.Authorize),
 * not its source. The SDK's screen signs in on Tencent's web site, which cannot be reached from here; this screen
 * tells the user so and closes, as when the user leaves the SDK's page (no result).
 * Needs the manifest entry <activity android:name="com.tencent.weibo.android.component.Authorize"/> if it is to
 * be opened.
 */
package com.tencent.weibo.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class Authorize extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Tencent Weibo web sign-in is not available", Toast.LENGTH_SHORT).show();
        finish();
    }
}
