/*
 * Declares callbacks about group resources: a resource update and its failure by fileId,
 * download-URL results matched by seq, and directory move, rename, create and delete events. It
 * declares no defaultClient relay.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IGroupResourceClient extends ICoreClient {
    void updateGroupResource(GroupResource resource,long fileId,long dirId);
    void getResDownloadUrlSuc(int seq, DownloadUrlInfo downloadUrlInfo);
    void getResDownloadUrlFail(int seq, int errCode, String errString);
    void updateGroupResourceFail(long fileId);
    void moveGroupResourceDirectory(ResourceDirectory directory,long srcParentId,long dstParentId,long rootId);
    void renameGroupResourceDirectory(long groupId,long id,String newName);
    void createGroupResourceDirectory(ResourceDirectory directory,long groupId);
    void deleteGroupResourceDirectory(long rootId);
}
