/*
 * Callback a settings row uses to report check changes and taps.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting;

public interface GroupSettingListener {
    void onItemCheckListener(SettingItem item, boolean isCheck);
    void onItemClickListener(SettingItem item);
}
