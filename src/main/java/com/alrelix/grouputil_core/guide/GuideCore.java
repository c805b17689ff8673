/*
 * Contract for fetching recommended hot groups and joining several groups in one request.
 */
package com.alrelix.grouputil_core.guide;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

public interface GuideCore extends CoreModule {
    void fetchHotGroups();

    void batchJoinGroups(List<Long> gids);//批量入群接口
}
