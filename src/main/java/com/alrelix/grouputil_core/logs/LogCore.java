/*
 * Declares an empty CoreModule type for logging with no methods of its own.
 */
package com.alrelix.grouputil_core.logs;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface LogCore extends CoreModule
{
}
