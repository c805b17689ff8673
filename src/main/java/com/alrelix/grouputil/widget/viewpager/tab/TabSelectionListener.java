/*
 * Callback pair receiving a TabView and its index on selection and deselection.
 */
package com.alrelix.grouputil.widget.viewpager.tab;

/**
 * Tab选择状态的选择
 */
public interface TabSelectionListener {
    void onItemSelected(TabView item, int index);

    void onItemDeselected(TabView item, int index);
}
