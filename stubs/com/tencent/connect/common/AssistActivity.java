/*
 * Plain stand-in for the Tencent QQ open SDK's helper activity (com.tencent.connect.common.AssistActivity), not
 * its source; the SDK is not served. The share SDK checks that the app's manifest declares it before a QQ share;
 * nothing opens it here, and opened it closes at once.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
