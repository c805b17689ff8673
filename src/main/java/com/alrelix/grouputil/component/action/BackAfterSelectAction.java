/*
 * Returns the given intent to the caller as an OK result, then closes the activity.
 */
package com.alrelix.grouputil.component.action;

import android.app.Activity;
import android.content.Intent;

public class BackAfterSelectAction extends ActivityAction {
    @Override
    public void onAction(Activity activity, Intent intent) {
        super.onAction(activity, intent);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
