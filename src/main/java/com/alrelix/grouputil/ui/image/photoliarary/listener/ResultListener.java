/*
 * Callback pair reporting success or failure, each with integer code and message.
 */
package com.alrelix.grouputil.ui.image.photoliarary.listener;

public interface ResultListener {
    public void onSuccess(int CODE, String msg);

    public void onFailure(int CODE, String msg);
}
