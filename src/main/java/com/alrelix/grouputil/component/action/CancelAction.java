/*
 * Closes the given activity without setting a result, and does nothing when the activity is null.
 */
package com.alrelix.grouputil.component.action;

import android.app.Activity;
import android.content.Intent;

public class CancelAction extends ActivityAction {
    @Override
    public void onAction(Activity activity, Intent intent) {
        if (activity != null) {
            activity.finish();
        }
    }
}
