/*
 * Module contract with a single operation, refresh, that takes and returns nothing.
 */
package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface  Refreshable extends CoreModule {
    void refresh();
}
