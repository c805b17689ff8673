package com.alrelix.grouputil.widget.basepopup.menu;

/**
 * A menu row of PopupMenuHelper; its id is its title string resource id.
 */
public class PopupMenuItem extends MenuItem {

    public PopupMenuItem(int iconResId, int titleResId, int menuId) {
        super(iconResId, titleResId, menuId);
    }

    /**
     * Title resource id, not menuId; rows sharing a title share it.
     */
    public int getId() {
        return getTitleResId();
    }
}
