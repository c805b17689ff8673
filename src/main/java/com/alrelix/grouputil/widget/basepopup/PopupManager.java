package com.alrelix.grouputil.widget.basepopup;

import android.app.Activity;
import android.view.View;

/**
 * The "more" menu of the message tab's title bar (create group, search).
 */
public class PopupManager {

    private static PopupManager instance;

    private PopupManager() {
    }

    /**
     * Created on first call with no locking, so call it from one thread only.
     */
    public static PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * Same default menu as PopupHelper.showMoreMenu, so both title bars show one menu.
     */
    public void showMoreMenu(View anchor, Activity activity) {
        ActionBarMenuManager.getInstance().showDefaultMenu(anchor, activity);
    }
}
