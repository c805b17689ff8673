package com.alrelix.grouputil_core.group;

import com.alrelix.grouputil_core.group.clients.DownloadUrlClient;
import com.alrelix.grouputil_core.group.clients.GetResourceInfoClient;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * A group's resource library: folder listings, folder operations, resource info, download urls
 * and keyword search. Listings and folder operations answer IGroupResourceClient, resource info
 * answers GetResourceInfoClient and search answers QueryGroupResRstClient.
 */
public interface GroupResourceService extends CoreModule {

    /**
     * Blocking lookup of one resource; call it off the main thread.
     */
    LogicResource getLogicResource(long resId) throws Exception;

    /**
     * Answers GetResourceInfoClient.requestGetResourceInfoSuc/Fail for every listener.
     */
    void getResourceInfo(int reqCode, long resId);

    /**
     * Answers the given callback only.
     */
    void requestResourceInfo(int reqCode, long resId, GetResourceInfoClient callback);

    /**
     * Asks for the download address of resId (method 1 for a play or download url); answers the
     * given callback.
     */
    void requestDownloadUrl(int reqCode, long resId, int method, boolean play, DownloadUrlClient callback);

    /**
     * Page pageNo of folder nodeId of the group, all file types; answers updateGroupResource.
     */
    void loadGroupResources(long groupId, long nodeId, int pageNo, int fileType);

    /**
     * Page pageNo of folder nodeId of the group, of one file type; answers updateGroupResource.
     */
    void reloadGroupResources(long groupId, long nodeId, int pageNo, int fileType);

    /**
     * Creates folder name under parentNodeId; answers createGroupResourceDirectory.
     */
    void createDirectory(long groupId, long parentNodeId, String name);

    /**
     * Renames folder nodeId (inside parentNodeId); answers renameGroupResourceDirectory.
     */
    void renameDirectory(long parentNodeId, long nodeId, String name);

    /**
     * Deletes a file or folder of parentNodeId; answers deleteGroupResourceDirectory.
     */
    void deleteDirectory(boolean isDirectory, long parentNodeId, long targetId);

    /**
     * Moves a file or folder from srcParentId into dstParentId; answers moveGroupResourceDirectory.
     */
    void moveDirectory(boolean isDirectory, long targetId, long srcParentId, long dstParentId);

    /**
     * One page of the group's resources matching keyword and fileType; answers
     * QueryGroupResRstClient with requestId.
     */
    void searchGroupResources(String requestId, long groupId, String keyword, int fileType, int pageNo, Long updateTime, int orderType);
}
