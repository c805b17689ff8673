package com.alrelix.grouputil_core.group;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * Group resource list requests; results come back through the group client callbacks with the
 * caller's tag.
 */
public interface GroupSearchService extends CoreModule {

    /**
     * One page of the group's resources of fileType; answers ListGroupResourcesClient.
     */
    void searchResourcesByTime(String tag, long groupId, int fileType, Long updateTime, int orderType, int direction, int pageNo);

    /**
     * Deletes a file or folder; answers DeleteFileOrDirClient.
     */
    void deleteFileOrDir(String tag, boolean isDirectory, long targetId);

    /**
     * The group's pageNo hottest resources of fileType; answers GroupHotResourceClient.
     */
    void searchResources(String tag, long groupId, int fileType, int pageNo);
}
