/*
 * Shows a CustomActionBarMenu drop-down below an anchor view, built either from items and a
 * listener the caller passes in or from a fixed two-entry default menu. The single shared instance
 * is created on first use and registered with CoreManager at that moment. Each call replaces the
 * stored item list and menu with new ones. Clicks in the default menu go to a nested handler that
 * holds the activity only weakly. By item id, that handler opens the create-group screen (if
 * logged in, otherwise a toast) or the search screen.
 */
package com.alrelix.grouputil.widget.basepopup;

import android.app.Activity;
import android.view.View;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.widget.basepopup.menu.MenuItem;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionBarMenuManager {

    private static ActionBarMenuManager instance;
    private CustomActionBarMenu menu;
    private List<MenuItem> menuItems;

    private ActionBarMenuManager() {
    }

    /**
     * Lazy creation: the instance is built and registered with CoreManager as a client only on the
     * call that finds the field null.
     */
    public static ActionBarMenuManager getInstance() {
        if (instance == null) {
            instance = new ActionBarMenuManager();
            CoreManager.addClient(instance);
        }
        return instance;
    }

    public void showMenu(View anchor, Activity activity,
                         List<MenuItem> items, CustomActionBarMenu.MenuItemListener listener) {
        // Copies the caller's items into a new list, so later changes to the caller's list do not
        // change the list handed to the menu.
        menuItems = new ArrayList<>(items.size());
        menuItems.addAll(items);
        menu = new CustomActionBarMenu(anchor, activity, menuItems, listener);
        menu.show();
    }

    public void showDefaultMenu(View anchor, Activity activity) {
        menuItems = new ArrayList<>(2);
        // The last arguments, 1 and 2, line up with the cases MenuActionHandler.onItemClick
        // switches on: 1 is create group, 2 is search.
        menuItems.add(new MenuItem(0, R.string.menu_create_group, 1));
        menuItems.add(new MenuItem(0, R.string.menu_search, 2));

        MenuActionHandler listener = new MenuActionHandler(activity);
        menu = new CustomActionBarMenu(anchor, activity, menuItems, listener);
        menu.show();
    }

    private static class MenuActionHandler implements CustomActionBarMenu.MenuItemListener {

        /**
         * Held weakly so a click handler outliving its activity does not keep it in memory; once
         * the activity is collected, clicks are logged and ignored.
         */
        private WeakReference<Activity> mActivityRef;

        public MenuActionHandler(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onItemClick(MenuItem item) {

            if (mActivityRef == null) {
                Logger2.i(this, "mActivityRef is null");
                return;
            }

            Activity activity = mActivityRef.get();
            if (activity == null) {
                Logger2.warn(this, "activity get from ActivityRef is null");
                return;
            }

            switch (item.getMenuId()) {
                case 1:
                    // Creating a group needs a logged-in user; otherwise only a toast is shown and
                    // nothing opens.
                    if (isLoggedIn()) {
                        ActivityNavigator.openCreateGroupRoom(activity);
                    } else {
                        this.showToast(R.string.no_login_str);
                    }
                    break;

                case 2:
                    ActivityNavigator.openSearch(activity, null, 3);
                    break;

                default:
                    break;
            }
        }

        /**
         * Same checks as the start of onItemClick, but returns null after logging instead of
         * returning early, so callers must handle null.
         */
        private Activity getActivity() {
            Activity activity = null;
            if (mActivityRef == null) {
                Logger2.i(this, "mActivityRef is null");
            } else {
                activity = mActivityRef.get();
                if (activity == null) {
                    Logger2.warn(this, "activity get from ActivityRef is null");
                }
            }
            return activity;
        }

        private void showToast(int text) {
            Activity activity = getActivity();
            if (activity != null) {
                ToastUtils.show(activity, activity.getString(text));
            }
        }

        /**
         * Looks up the LoginAction core from CoreManager on every call rather than caching it.
         */
        private boolean isLoggedIn() {
            LoginAction action = CoreManager.getCore(LoginAction.class);
            return action.isLoggedIn();
        }
    }
}
