package com.alrelix.grouputil.widget.basepopup.menu;

/**
 * One row of a CustomActionBarMenu: icon (0 for none), title string and the id the menu's
 * listener switches on.
 */
public class MenuItem {

    private final int iconResId;
    private final int titleResId;
    private final int menuId;

    public MenuItem(int iconResId, int titleResId, int menuId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.menuId = menuId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * The value listeners switch on; PopupMenuItem.getId returns the title id instead.
     */
    public int getMenuId() {
        return menuId;
    }
}
