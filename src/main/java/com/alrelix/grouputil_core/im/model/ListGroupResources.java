/*
 * Search-style result holding a long count, a list of LogicResource matches and a list of
 * GroupResTypeInfo entries, all exposed through plain accessors with package-private fields.
 */
package com.alrelix.grouputil_core.im.model;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class ListGroupResources {
    long number;
    List<LogicResource> searchResult;
    /**
     * Each entry pairs a group id, a file type code and a count, per GroupResTypeInfo.
     */
    List<GroupResTypeInfo> extendInfo;

    public long getNumber() {
        return this.number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public List<LogicResource> getSearchResult() {
        return this.searchResult;
    }

    public void setSearchResult(List<LogicResource> searchResult) {
        this.searchResult = searchResult;
    }

    public List<GroupResTypeInfo> getExtendInfo() {
        return this.extendInfo;
    }

    public void setExtendInfo(List<GroupResTypeInfo> extendInfo) {
        this.extendInfo = extendInfo;
    }
}
