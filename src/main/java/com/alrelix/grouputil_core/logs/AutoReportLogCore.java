package com.alrelix.grouputil_core.logs;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * 自动上报日志core层管理类
 */
public interface AutoReportLogCore extends CoreModule
{
}
