package com.alrelix.grouputil.ui.scan.source;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * 本地多媒体数据的提供者
 */
public interface MediaSource extends CoreModule
{

}
