package com.alrelix.grouputil.widget.basepopup;

import android.app.Activity;
import android.view.View;

/**
 * The "more" menu of the discovery tab's title bar (create group, search).
 */
public class PopupHelper {

    private static PopupHelper instance;

    private PopupHelper() {
    }

    /**
     * Created on first call with no locking, so call it from one thread only.
     */
    public static PopupHelper getInstance() {
        if (instance == null) {
            instance = new PopupHelper();
        }
        return instance;
    }

    /**
     * Same default menu as PopupManager.showMoreMenu, so both title bars show one menu.
     */
    public void showMoreMenu(View anchor, Activity activity) {
        ActionBarMenuManager.getInstance().showDefaultMenu(anchor, activity);
    }
}
