/*
 * Contract for paging through browse history, reporting a view of a resource, and deleting history
 * entries by id.
 */
package com.alrelix.grouputil_core.history;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface BrowseHistoryCore extends CoreModule {
    void fetchBrowseHistory(Long viewTime, Integer direction);
    void reportBrowse(Long resId,Long viewTime,Integer onExit);
    void deleteBrowseHistory(String resIds);
}
