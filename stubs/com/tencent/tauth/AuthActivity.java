/*
 * Plain stand-in for the Tencent QQ open SDK's sign-in activity (com.tencent.tauth.AuthActivity), not its
 * source; the SDK is not served. The share SDK checks that the app's manifest declares it before a QQ share;
 * nothing opens it here, and opened it closes at once.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
