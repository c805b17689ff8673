package com.alrelix.grouputil_framework.menu.action;

/**
 * Runs the action a menu item stands for.
 */
public interface ActionListener {

    /**
     * @param label the text of the item chosen
     * @param index its position in the menu
     */
    void performAction(String label, int index);

    /**
     * Drops what the listener holds once its menu is gone.
     */
    void release();
}
