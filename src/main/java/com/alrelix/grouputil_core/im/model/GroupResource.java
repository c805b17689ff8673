/*
 * Response model extending ServiceResult with GroupResource itself as the type parameter, carrying
 * a total count, a list of LogicResource entries and a list of ResourceDirectory folders. The
 * lists are stored and returned as given, with no copying and no empty default, so they can be
 * null.
 */
package com.alrelix.grouputil_core.im.model;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class GroupResource extends ServiceResult<GroupResource> {

    private long totalCount;
    private List<LogicResource> logicResources;
    private List<ResourceDirectory> folders;

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<LogicResource> getLogicResources() {
        return logicResources;
    }

    public void setLogicResources(List<LogicResource> logicResources) {
        this.logicResources = logicResources;
    }

    public List<ResourceDirectory> getFolders() {
        return folders;
    }

    public void setFolders(List<ResourceDirectory> folders) {
        this.folders = folders;
    }

}
