package com.alrelix.grouputil.widget.basepopup;

import android.app.Activity;
import android.view.View;

import com.alrelix.grouputil.widget.basepopup.menu.MenuItem;
import com.alrelix.grouputil.widget.basepopup.menu.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a dropdown menu of PopupMenuItems under an anchor and reports the chosen one.
 */
public class PopupMenuHelper {

    private static PopupMenuHelper instance;

    private PopupMenuHelper() {
    }

    public static PopupMenuHelper getInstance() {
        if (instance == null) {
            instance = new PopupMenuHelper();
        }
        return instance;
    }

    public void show(View anchor, Activity activity, List<PopupMenuItem> items,
                     final CustomActionBarMenu.OnItemSelectedListener listener) {
        // Copied because a List<PopupMenuItem> is not a List<MenuItem> in Java, though each
        // element is one.
        List<MenuItem> menuItems = new ArrayList<MenuItem>(items);
        new CustomActionBarMenu(anchor, activity, menuItems, new CustomActionBarMenu.MenuItemListener() {
            @Override
            public void onItemClick(MenuItem item) {
                // With a null listener the menu still shows, and a choice only closes it.
                if (listener != null) {
                    // The cast holds because every row was built from the PopupMenuItem list
                    // passed in.
                    listener.onItemSelected((PopupMenuItem) item);
                }
            }
        }).show();
    }
}
