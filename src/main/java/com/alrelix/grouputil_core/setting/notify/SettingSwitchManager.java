package com.alrelix.grouputil_core.setting.notify;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

/**
 * The registered SettingSwitch core.
 */
public class SettingSwitchManager extends BaseCoreClient implements SettingSwitch {
}
