package com.alrelix.grouputil.widget.tabs;

/**
 * A tab TabContainer2 selects and unselects.
 */
public interface TabItem {
    /**
     * Shows this tab as the selected one; unselect undoes it.
     */
    void select();

    void unselect();
}
