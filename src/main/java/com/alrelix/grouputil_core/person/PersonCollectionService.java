/*
 * Personal collection requests; each call returns at once, and its result arrives later through
 * listener callbacks rather than as a return value.
 */
package com.alrelix.grouputil_core.person;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;
import java.util.Map;

public interface PersonCollectionService extends CoreModule {
    void getGroupResources(Long groupId, Long roomId, int type, int pageNumber);
    void getCollections(int pageNo);
    void cancelFavors(List<Map<String, Object>> list);

}
