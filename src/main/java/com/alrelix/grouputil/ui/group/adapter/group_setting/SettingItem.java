package com.alrelix.grouputil.ui.group.adapter.group_setting;

/**
 * Shared data for a setting row; type is not read by any of the row classes shown.
 */
public  abstract class SettingItem {
    public String title;
    public  int type;
    /** Shows a separator line above the row (rows that have one). */
    public boolean showTopLine;
}
