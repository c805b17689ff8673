package com.alrelix.grouputil_framework.popup;

/**
 * One entry of a {@link com.alrelix.grouputil_framework.popup.menu.PopupMenu}.
 */
public class PopupMenuItem {

    /**
     * Shown as the row's text and passed to the listener as the label.
     */
    private final String title;

    public PopupMenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
