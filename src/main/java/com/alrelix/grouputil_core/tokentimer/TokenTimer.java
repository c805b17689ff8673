/*
 * Empty core-module interface implemented by the token refresh timer.
 */
package com.alrelix.grouputil_core.tokentimer;

import com.alrelix.grouputil_framework.coremanager.CoreManager;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface TokenTimer extends CoreModule {
}
