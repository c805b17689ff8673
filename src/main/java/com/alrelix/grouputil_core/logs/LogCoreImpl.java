/*
 * Provides an empty LogCore implementation built on BaseCoreClient, adding no members.
 */
package com.alrelix.grouputil_core.logs;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

public class LogCoreImpl extends BaseCoreClient implements LogCore
{
}
