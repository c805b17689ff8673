/*
 * Save callbacks; BitmapUtil posts one of them on the main thread.
 */
package com.alrelix.grouputil.ui.image.photoliarary.listener;

public interface SaveListener {
    public void onSaved();

    public void onSaveFailed();
}
