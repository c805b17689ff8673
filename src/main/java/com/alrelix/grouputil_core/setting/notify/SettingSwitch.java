package com.alrelix.grouputil_core.setting.notify;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * Core module of the notification setting switches.
 */
public interface SettingSwitch extends CoreModule {
}
